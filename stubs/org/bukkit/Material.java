// Stand-in for Bukkit's Material: a few materials with their 1.12 ids and stack sizes.
package org.bukkit;

public enum Material {
	AIR(0, 0), STONE(1, 64), DIRT(3, 64), COBBLESTONE(4, 64), CHEST(54, 64), DIAMOND(264, 64), DIAMOND_SWORD(276, 1), EGG(344, 16);

	private final int id;
	private final int maxStackSize;

	Material(int id, int maxStackSize) {
		this.id = id;
		this.maxStackSize = maxStackSize;
	}

	public int getId() {
		return id;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id)
				return material;
		return null;
	}

	/**
	 * Bukkit also accepts a numeric id and spaces in place of underscores; those give null here.
	 */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
