// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.configuration;

public interface ConfigurationSection {
	String getString(String path);

	int getInt(String path);

	void set(String path, Object value);

	ConfigurationSection getConfigurationSection(String path);
}
