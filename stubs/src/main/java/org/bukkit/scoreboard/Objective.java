// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.scoreboard;

public interface Objective {
	void setDisplaySlot(DisplaySlot slot);

	void setDisplayName(String displayName);

	Score getScore(String entry);
}
