// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;

import standin.StandInServer;

public class Location {
	private final int x, y, z;

	public Location(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Block getBlock() {
		return ((StandInServer) Bukkit.getServer()).blockAt(x, y, z);
	}
}
