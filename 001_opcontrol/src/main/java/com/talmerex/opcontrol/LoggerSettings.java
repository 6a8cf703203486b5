/*
 * Appends one line per logged message to the log file, stamped with the local time and prefixed by
 * the player's name or CONSOLE.
 */
package com.talmerex.opcontrol;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.entity.Player;

public class LoggerSettings {

	/**
	 * Set by Main.onEnable; log() reopens this file in append mode on every call, so earlier lines
	 * are kept.
	 */
	static File logFile;

	/** Log what a player typed */
	public static void logToFile(String message, Player p) {
		log(p.getName(), message);
	}

	/** Log what the console typed */
	public static void logToFileFromServer(String message) {
		log("CONSOLE", message);
	}

	private static void log(String who, String message) {
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + who + ": " + message + "\n");
		} catch (IOException e) {
			Main.logger.severe("Could not write to " + logFile);
		}
	}

}
