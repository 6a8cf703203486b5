// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public YamlConfiguration() {
		this(new LinkedHashMap<String, Object>());
	}

	YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	/** Reads a YAML file; a file that is empty, missing or unreadable gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			Object data = new Yaml().load(in);
			if (data instanceof Map) {
				return new YamlConfiguration((Map<String, Object>) data);
			}
		} catch (IOException e) {
			Bukkit.getServer().getLogger().severe("Cannot load " + file + ": " + e);
		}
		return new YamlConfiguration();
	}

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(map);
	}
}
