// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), COMMAND(137);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	/** Finds a material by its exact name; null if there is none. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}

	/** Finds a material by its numeric id; null if there is none. */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
