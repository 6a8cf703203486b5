// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.scoreboard;

public interface Scoreboard {
	Team registerNewTeam(String name);

	Objective registerNewObjective(String name, String criteria);
}
