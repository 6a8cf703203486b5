// Stand-in scoreboard (not Minecraft's): holds its teams, objectives and scores.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class StandInScoreboard implements Scoreboard {
	public final Map<String, String> teams = new HashMap<>();
	private final List<StandInObjective> objectives = new ArrayList<>();

	@Override
	public Team registerNewTeam(String name) {
		teams.put(name, name);
		return displayName -> teams.put(name, displayName);
	}

	@Override
	public Objective registerNewObjective(String name, String criteria) {
		StandInObjective objective = new StandInObjective();
		objectives.add(objective);
		return objective;
	}

	/** The sidebar's title, then its entries from the highest score down; empty when there is no sidebar. */
	public List<String> sidebar() {
		List<String> lines = new ArrayList<>();
		for (StandInObjective objective : objectives) {
			if (objective.slot == DisplaySlot.SIDEBAR) {
				lines.add(objective.displayName);
				objective.scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
						.forEach(entry -> lines.add(entry.getKey()));
			}
		}
		return lines;
	}

	private static class StandInObjective implements Objective {
		DisplaySlot slot;
		String displayName;
		final Map<String, Integer> scores = new LinkedHashMap<>();

		@Override
		public void setDisplaySlot(DisplaySlot slot) {
			this.slot = slot;
		}

		@Override
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		@Override
		public Score getScore(String entry) {
			// The entry is added at score 0 at once, whereas Bukkit adds an entry only once its
			// score is set.
			scores.putIfAbsent(entry, 0);
			return score -> scores.put(entry, score);
		}
	}
}
