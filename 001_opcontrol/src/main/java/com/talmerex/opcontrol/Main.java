/*
 * Starts the plugin in a fixed order: config and settings first, then the log file and the sidebar
 * with its refresh every second, then an update check, then the event listeners. checkForUpdate
 * stores the link and a flag in static fields of Listeners. updatePlugin later downloads from that
 * stored link.
 */
package com.talmerex.opcontrol;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public static Logger logger;

	private static Main plugin;

	@Override
	public void onEnable() {
		plugin = this;
		logger = getLogger();
		saveDefaultConfig();
		Settings.setup(this);
		LoggerSettings.logFile = new File(getDataFolder(), "log.txt");
		CustomScoreboardManagerUtil.initScoreboard();
		// Runs updateScoreboard on the main thread, first after 20 ticks and then every 20 ticks,
		// which is about once a second at the server's 20 ticks per second.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, CustomScoreboardManagerUtil::updateScoreboard, 20, 20);
		checkForUpdate();
		getServer().getPluginManager().registerEvents(new Listeners(), this);
	}

	/** The document at Settings.UpdateURL holds the newest version on its first line, its jar's link on the second */
	private void checkForUpdate() {
		String updateURL = Settings.getConfig().getString("Settings.UpdateURL");
		// An empty UpdateURL turns the check off.
		if (updateURL.isEmpty()) {
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(updateURL).openStream()))) {
			String version = in.readLine();
			String link = in.readLine();
			// Any first line that differs from this plugin's version counts as an update, whether
			// it is older or newer. A document without a second line does nothing.
			if (link != null && !version.trim().equals(Listeners.PluginVersion)) {
				Listeners.downloadLink = link.trim();
				Listeners.updateAvaiable = true;
			}
		} catch (IOException e) {
			logger.warning("Could not check for updates at " + updateURL + ": " + e);
		}
	}

	/** Download the new jar into the server's update folder, under this plugin's jar name */
	public static void updatePlugin() {
		File updateFolder = plugin.getServer().getUpdateFolderFile();
		updateFolder.mkdirs();
		try (InputStream in = new URL(Listeners.downloadLink).openStream()) {
			// The server installs files from its update folder at the next restart, in place of
			// the jar of the same name.
			Files.copy(in, new File(updateFolder, plugin.getFile().getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.warning("Could not download the update from " + Listeners.downloadLink + ": " + e);
		}
	}

}
