// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerMessageEvent {
	public PlayerCommandPreprocessEvent(Player who, String message) {
		super(who, message);
	}
}
