/*
 * Keeps a per-player warning count in the shared config under "Warnings.<name>", saved after each
 * change. warnPlayer splits a /warn command into lower-cased name and reason for addWarn, which
 * raises the count or, at the limit, runs manudel and resets it.
 */
package com.talmerex.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class WarningSystem {
	
	public static int getPlayerWarns(String p) {
		return Settings.getConfig().getInt("Warnings." + p);
	}
	
	public static void addWarn(String p, String reason) {
		String suffix = Settings.getConfig().getString("Warnings.WarnSuffix");
		// With maxwarns 3, warns raise the count to 1, 2, 3; a warn arriving at 3 demotes instead
		// and resets to 0.
		if (getPlayerWarns(p) < Settings.getConfig().getInt("Warnings.maxwarns")) {
			Settings.getConfig().set("Warnings." + p, Settings.getConfig().getInt("Warnings." + p) + 1);
			Settings.saveConfig();
			suffix = suffix.replace("%warnings%", String.valueOf(getPlayerWarns(p)));
			for (final Player online : Bukkit.getServer().getOnlinePlayers()) {
				p = p.replace(" ", "");
	            if (online.getName().toLowerCase().equals(p.toLowerCase())) {
	            	online.sendMessage(ChatColor.translateAlternateColorCodes('&', Settings.getConfig().getString("Warnings.WarnPrefix") + reason + suffix));
	            }
	        }
		} else {
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "manudel " + p);
			Settings.getConfig().set("Warnings." + p, "0");
			Settings.saveConfig();
			for (final Player online : Bukkit.getServer().getOnlinePlayers()) {
				if (online.getName().toLowerCase().equals(p.toLowerCase())) {
	            	online.sendMessage(Listeners.GetMsg("demoted"));
	            }
	        }
		}
	}
	
	public boolean removeWarn(String p) {
		// Decrements only while the count is between 1 and maxwarns; the result tells whether it
		// changed.
		if (getPlayerWarns(p) <= Settings.getConfig().getInt("Warnings.maxwarns")) {
			if (getPlayerWarns(p) > 0) {
				Settings.getConfig().set("Warnings." + p, Settings.getConfig().getInt("Warnings." + p) - 1);
				Settings.saveConfig();
				return true;
			}
		}
		return false;
	}
	
	public static void warnPlayer(Player executedBy, String message) {
		String[] newmessage = message.split(" ");
		String username = newmessage[1].toLowerCase();
		String reason = message.toLowerCase();
		// "/warn Steve spam" gives username "steve" and reason "spam"; both sides are lower-cased
		// so the case-sensitive replace finds the prefix.
		reason = reason.replace(newmessage[0].toLowerCase() + " " + newmessage[1].toLowerCase() + " " , "");
		addWarn(username, reason);
	}

}
