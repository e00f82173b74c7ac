// Stand-in for Bukkit's Inventory: a fixed number of slots.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] contents;

	public Inventory(int size) {
		contents = new ItemStack[size];
	}

	public ItemStack[] getContents() {
		return contents;
	}

	public void setContents(ItemStack[] items) {
		for (int i = 0; i < contents.length; i++)
			contents[i] = i < items.length ? items[i] : null;
	}

	public void clear() {
		setContents(new ItemStack[0]);
	}
}
