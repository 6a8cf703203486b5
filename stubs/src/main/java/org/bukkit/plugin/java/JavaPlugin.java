// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	String name;
	File file;
	File dataFolder;
	URLClassLoader classLoader;

	public void onEnable() {
	}

	public final String getName() {
		return name;
	}

	@Override
	public final File getDataFolder() {
		return dataFolder;
	}

	/** The plug-in's jar (or classes folder). */
	protected final File getFile() {
		return file;
	}

	public final Server getServer() {
		return Bukkit.getServer();
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	/** Copies the config.yml bundled in the plug-in into its data folder, unless one is there. */
	public void saveDefaultConfig() {
		File config = new File(dataFolder, "config.yml");
		if (config.exists()) {
			return;
		}
		dataFolder.mkdirs();
		try (InputStream in = classLoader.findResource("config.yml").openStream()) {
			Files.copy(in, config.toPath());
		} catch (IOException e) {
			getLogger().severe("Could not save " + config + ": " + e);
		}
	}
}
