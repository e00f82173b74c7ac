/*
 * One player's items in one bank, read as an array of stacks and changed by add and remove calls
 * that report success.
 */
package org.meldavan.RealBanks.api.Banks;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface BankAccount {
	OfflinePlayer getPlayer();

	Bank getBank();

	ItemStack[] getContentClone();

	boolean addItem(ItemStack item, Player adder, String reason);

	boolean removeItem(ItemStack item, Player getter, String reason);
}
