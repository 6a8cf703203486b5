// Stand-in player (not a Minecraft player): keeps what it is sent and set, and prints it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class StandInPlayer implements Player {
	private final String name;
	private final UUID uuid;
	public final List<String> messages = new ArrayList<>();
	public boolean op;
	public GameMode gameMode;
	public StandInScoreboard scoreboard;
	private String shownSidebar = "[]";

	StandInPlayer(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public void setOp(boolean value) {
		op = value;
		System.out.println("[" + name + "] op: " + value);
	}

	@Override
	public void setGameMode(GameMode mode) {
		gameMode = mode;
		System.out.println("[" + name + "] game mode: " + mode);
	}

	/** Every player stands at 0 64 0. */
	@Override
	public Location getLocation() {
		return new Location(0, 64, 0);
	}

	@Override
	public void setScoreboard(Scoreboard board) {
		scoreboard = (StandInScoreboard) board;
	}

	/** Prints the sidebar the player sees when it is not what was printed last. */
	void showSidebar() {
		String sidebar = scoreboard == null ? "[]" : scoreboard.sidebar().toString();
		if (!sidebar.equals(shownSidebar)) {
			shownSidebar = sidebar;
			System.out.println("[sidebar of " + name + "] " + sidebar);
		}
	}
}
