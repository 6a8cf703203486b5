/*
 * Enables the plugin: stores the logger, writes the bundled config.yml if none exists, loads
 * settings, then registers the event listeners.
 */
package com.talmerex.opcontrol;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public static Logger logger;

	@Override
	public void onEnable() {
		logger = getLogger();
		saveDefaultConfig();
		Settings.setup(this);
		getServer().getPluginManager().registerEvents(new Listeners(), this);
	}

}
