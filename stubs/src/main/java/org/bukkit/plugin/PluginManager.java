// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	Plugin getPlugin(String name);

	void registerEvents(Listener listener, Plugin plugin);
}
