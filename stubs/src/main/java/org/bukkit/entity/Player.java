// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends OfflinePlayer, CommandSender {
	boolean isOp();

	void setOp(boolean value);

	void setGameMode(GameMode mode);

	Location getLocation();

	void setScoreboard(Scoreboard scoreboard);
}
