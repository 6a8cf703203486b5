// Stand-in plug-in loader (not Bukkit's): reads plugin.yml and creates the plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {
	private JavaPluginLoader() {
	}

	/** Creates the main class named in the plugin.yml of a jar or classes folder, with the data folder pluginsFolder/name. */
	public static JavaPlugin load(File jarOrFolder, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jarOrFolder.toURI().toURL() },
				JavaPluginLoader.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
				.getDeclaredConstructor().newInstance();
		plugin.name = (String) description.get("name");
		plugin.file = jarOrFolder;
		plugin.dataFolder = new File(pluginsFolder, plugin.name);
		plugin.classLoader = loader;
		return plugin;
	}
}
