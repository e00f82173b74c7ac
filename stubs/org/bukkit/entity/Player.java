// Stand-in for Bukkit's Player; the public fields are the state that the stand-in server sets.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements OfflinePlayer, CommandSender {
	private final String name;
	private final PrintStream out;
	public World world;
	public boolean op;
	public Set<String> permissions = new HashSet<String>();
	public Block target;
	public ItemStack hand;
	public Inventory open;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasPlayedBefore() {
		return world != null;
	}

	@Override
	public boolean isOnline() {
		return world != null;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Both arguments are ignored. This stub returns whatever block was put in target, while Bukkit
	 * traces the player's line of sight.
	 */
	public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
		return target;
	}

	public ItemStack getItemInHand() {
		return hand;
	}

	public void setItemInHand(ItemStack item) {
		hand = item;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
	}
}
