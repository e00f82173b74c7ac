// Stand-in for Bukkit's ItemStack: material, amount and durability.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ItemStack {
	private Material type;
	private int amount;
	private short durability;

	public ItemStack(Material type, int amount) {
		this(type.getId(), amount, (short) 0);
	}

	public ItemStack(int type, int amount, short damage) {
		this.type = Material.getMaterial(type);
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(ItemStack stack) {
		this(stack.getTypeId(), stack.amount, stack.durability);
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type.name());
		map.put("amount", amount);
		map.put("damage", durability);
		return map;
	}

	/**
	 * A missing amount or damage key throws here, whereas Bukkit falls back to 1 and 0.
	 */
	public static ItemStack deserialize(Map<String, Object> args) {
		return new ItemStack(Material.valueOf((String) args.get("type")).getId(), (Integer) args.get("amount"),
				((Number) args.get("damage")).shortValue());
	}
}
