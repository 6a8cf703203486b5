// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();
}
