// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/**
	 * Replaces any server already set, whereas Bukkit throws when one is set.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static ScoreboardManager getScoreboardManager() {
		return server.getScoreboardManager();
	}
}
