// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.block;

public interface BlockState {
}
