// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
