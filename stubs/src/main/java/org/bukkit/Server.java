// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
	Collection<? extends Player> getOnlinePlayers();

	OfflinePlayer[] getOfflinePlayers();

	boolean dispatchCommand(CommandSender sender, String commandLine);

	PluginManager getPluginManager();

	Logger getLogger();

	ConsoleCommandSender getConsoleSender();

	ScoreboardManager getScoreboardManager();

	BukkitScheduler getScheduler();

	File getUpdateFolderFile();
}
