// Stand-in for Bukkit's Chest: a 27-slot inventory at its block.
package org.bukkit.block;

import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Chest implements BlockState {
	private final Block block;
	/**
	 * Always 27 slots; for a double chest, Bukkit returns 54.
	 */
	private final Inventory inventory = new Inventory(27);

	Chest(Block block) {
		this.block = block;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public World getWorld() {
		return block.getWorld();
	}

	public int getX() {
		return block.getX();
	}

	public int getY() {
		return block.getY();
	}

	public int getZ() {
		return block.getZ();
	}
}
