// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.event;

public abstract class Event {
}
