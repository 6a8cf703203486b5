/*
 * Keeps the plugin's YAML configuration in static fields shared by all callers. setup has to run
 * first: it makes the data folder and config.yml, loads the file and, only when no Settings
 * section exists, writes default name lists and option values. getConfig returns the loaded
 * object, saveConfig writes it back to the same file, and reloadConfig replaces it with a fresh
 * load, so callers save before reloading or lose their edits. removeFromList rewrites a list
 * setting's text without one name.
 */
package com.talmerex.opcontrol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Settings {
	
	/**
	 * Stays null until setup runs, so getConfig and saveConfig depend on setup having been called.
	 */
	static FileConfiguration config;
	static File cfile;
	
	static FileConfiguration language;
	static File lfile;

	public static void setup(Plugin p) {
		
		// Creates the data folder only when it is missing, so an existing folder and its files are
		// kept.
		if (!p.getDataFolder().exists())
			p.getDataFolder().mkdir();
		
		cfile = new File(p.getDataFolder(), "config.yml");
			
		// An empty file gives an empty configuration, which the Settings check below then fills
		// with defaults.
		if (!cfile.exists()) {
			try {
				cfile.createNewFile();
			} catch (IOException e) {
				Main.logger.severe(ChatColor.RED + "Could not save config.yml.");
			}
		}
		
		config = YamlConfiguration.loadConfiguration(cfile);
		
		// Defaults are written only when the whole section is missing, so a file that has the
		// section but lacks some keys keeps those keys missing.
		if(config.getConfigurationSection("Settings") == null) {
			List<String>tempList = new ArrayList<String>(); 
			tempList.add("ExampleUser123");
			config.set("Settings.AllowedToBeOp", tempList);
			List<String>tempList1 = new ArrayList<String>(); 
			tempList1.add("ExampleUser123");
			config.set("Settings.AllowedToOpOthers", tempList1);
			List<String>tempList2 = new ArrayList<String>(); 
			tempList2.add("ExampleUser123");
			config.set("Settings.AllowedToUseGroupManager", tempList2);
			List<String>tempList3 = new ArrayList<String>(); 
			tempList3.add("ExampleUser123");
			config.set("Settings.Worldedit", tempList3);
			List<String>tempList4 = new ArrayList<String>(); 
			tempList4.add("ExampleUser123");
			config.set("Settings.Worldedit_advanced", tempList4);
			List<String>tempList5 = new ArrayList<String>(); 
			tempList5.add("ExampleUser123");
			config.set("Settings.sg", tempList5);
			List<String>tempList6 = new ArrayList<String>(); 
			tempList6.add("ExampleUser123");
			config.set("Settings.ban", tempList6);
			List<String>tempList7 = new ArrayList<String>(); 
			tempList7.add("ExampleUser123");
			config.set("Settings.sudo", tempList7);
			List<String>tempList8 = new ArrayList<String>(); 
			tempList8.add("ExampleUser123");
			config.set("Settings.kill", tempList8);
			List<String>tempList10 = new ArrayList<String>(); 
			tempList10.add("ExampleUser123");
			config.set("Settings.tp", tempList10);
			List<String>tempList11 = new ArrayList<String>(); 
			tempList11.add("ExampleUser123");
			config.set("Settings.ignoreclaims", tempList11);
			List<String>tempList12 = new ArrayList<String>(); 
			tempList12.add("ExampleUser123");
			config.set("Settings.enchant", tempList12);
			List<String>tempList13 = new ArrayList<String>(); 
			tempList13.add("ExampleUser123");
			config.set("Settings.powertool", tempList13);
			List<String>tempList14 = new ArrayList<String>(); 
			tempList14.add("ExampleUser123");
			config.set("Settings.warp", tempList14);

			// Single options are stored as text: bantime is passed to tempban, and JoinMsg and
			// SpawnAtJoin are compared to "true" on join.
			config.set("Settings.bantime", "1d");
			config.set("Settings.Worldedit_limit", "1000");
			config.set("Settings.ServerOwner", "ExampleOwner");
			config.set("Settings.JoinMsg", "true");
			config.set("Settings.SpawnAtJoin", "true");

			
			try {
				config.save(cfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static FileConfiguration getConfig() {
		return config;
	}
	
	/**
	 * Writes the in-memory object to config.yml, so anything set since the last reload is stored.
	 */
	public static void saveConfig() {
		try {
			config.save(cfile);
		} catch (IOException ex) {
			Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save config.yml.");
		}
	}
	
	/**
	 * Replaces the shared object with a new load from disk, discarding any set calls not yet
	 * saved.
	 */
	public static void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(cfile);
	}

	/** The text of a list setting ("[a, b]", or entries between spaces) without the entries equal to entry, as "[a, b]" */
	public static String removeFromList(String list, String entry) {
		// Splitting "[Alex, Sam]" on brackets, commas and whitespace gives "", Alex, Sam.
		List<String> entries = new ArrayList<String>(Arrays.asList(list.split("[\\[\\],\\s]+")));
		// Drops every copy of the entry along with the empty token, so "[Alex, Sam]" minus Sam
		// becomes "[Alex]" and removing the last name leaves "[]".
		entries.removeAll(Arrays.asList(entry, ""));
		return entries.toString();
	}

}
