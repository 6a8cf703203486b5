// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
	public PlayerJoinEvent(Player who) {
		super(who);
	}
}
