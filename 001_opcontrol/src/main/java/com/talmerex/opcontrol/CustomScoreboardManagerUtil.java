/*
 * Builds one shared sidebar scoreboard from configuration and hands it to players kept in a shared
 * list. initScoreboard and updateScoreboard each create a new board whose sidebar lines come from
 * the Settings.scoreboard value: brackets are stripped and %players% becomes the current online
 * count. updateScoreboard then moves every tracked player onto the rebuilt board. addScoreboard
 * and delScoreboard switch one player onto the shared board or onto a fresh empty one, keeping the
 * list in step. addScoreOption needs objective to be set by one of the builders first.
 */
package com.talmerex.opcontrol;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class CustomScoreboardManagerUtil {

	public static Scoreboard board;

	/**
	 * Running score counter, incremented before each use, so the first line ever added gets 1;
	 * nothing here sets it back to zero when the board is rebuilt.
	 */
	private static int OptionSet = 0;

	public static Objective objective;

	/**
	 * Players currently shown the shared board; updateScoreboard walks this list to move them onto
	 * each rebuilt board.
	 */
	public static List<Player> UsingScoreboard = new ArrayList<Player>();

	public static void updateScoreboard() {

		ScoreboardManager manager = Bukkit.getScoreboardManager();
		CustomScoreboardManagerUtil.board = manager.getNewScoreboard();
		Team team = CustomScoreboardManagerUtil.board.registerNewTeam("teamname");

		team.setDisplayName("display name");

		CustomScoreboardManagerUtil.objective = CustomScoreboardManagerUtil.board.registerNewObjective("test", "dummy");
		CustomScoreboardManagerUtil.objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		CustomScoreboardManagerUtil.objective.setDisplayName(Settings.getConfig().getString("Settings.ServerName"));

		// Example: "[&aHello, Online: %players%]" splits into "[&aHello" and "Online: %players%]",
		// which become "&aHello" and, with 3 players online, "Online: 3".
		String[] scoreboard = Settings.getConfig().getString("Settings.scoreboard").split(", ");

		for (String option : scoreboard) {

			option = option.replace("[", "");
			option = option.replace("]", "");

			option = option.replace("%players%", String.valueOf(Bukkit.getOnlinePlayers().size()));
			CustomScoreboardManagerUtil.addScoreOption(option);
		}
		// Iterate over a copy, since del/addScoreboard modify the list
		for (Player p : new ArrayList<>(CustomScoreboardManagerUtil.UsingScoreboard)) {
			CustomScoreboardManagerUtil.delScoreboard(p);
			CustomScoreboardManagerUtil.addScoreboard(p);
		}
	}

	/**
	 * Translates & colour codes, then gives the line the next counter value, so each later line
	 * from the config gets a higher score than the one before it.
	 */
	public static void addScoreOption(final String message) {

		CustomScoreboardManagerUtil.OptionSet += 1;

		Score score = CustomScoreboardManagerUtil.objective
				.getScore(ChatColor.translateAlternateColorCodes('&', message));
		score.setScore(CustomScoreboardManagerUtil.OptionSet);
	}

	public static void initScoreboard() {

		ScoreboardManager manager = Bukkit.getScoreboardManager();
		CustomScoreboardManagerUtil.board = manager.getNewScoreboard();
		Team team = CustomScoreboardManagerUtil.board.registerNewTeam("teamname");

		team.setDisplayName("display name");

		CustomScoreboardManagerUtil.objective = CustomScoreboardManagerUtil.board.registerNewObjective("test", "dummy");
		CustomScoreboardManagerUtil.objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		CustomScoreboardManagerUtil.objective.setDisplayName(Settings.getConfig().getString("Settings.ServerName"));

		String[] scoreboard = Settings.getConfig().getString("Settings.scoreboard").split(", ");

		for (String option : scoreboard) {

			option = option.replace("[", "");
			option = option.replace("]", "");

			option = option.replace("%players%", String.valueOf(Bukkit.getOnlinePlayers().size()));
			CustomScoreboardManagerUtil.addScoreOption(option);
		}
	}

	public static void addScoreboard(final Player p) {

		p.setScoreboard(CustomScoreboardManagerUtil.board);

		CustomScoreboardManagerUtil.UsingScoreboard.add(p);
	}

	public static void delScoreboard(final Player p) {

		// Gives the player a newly created empty board, then drops them from the tracked list;
		// removing a player who is not in the list leaves it unchanged.
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		p.setScoreboard(manager.getNewScoreboard());

		CustomScoreboardManagerUtil.UsingScoreboard.remove(p);
	}

}
