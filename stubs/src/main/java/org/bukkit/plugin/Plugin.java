// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
	File getDataFolder();
}
