// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
	BlockState getState();

	Block getRelative(int modX, int modY, int modZ);

	Material getType();
}
