// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Runs the task on the server's thread after delay ticks, then every period ticks; returns its id. */
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	/** Runs the task once on the server's thread, at the next tick; returns its id. */
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task);
}
