/*
 * Ties chest events to bank transactions. A right-click on a chest connected in an active world
 * opens a transaction on the clicker's account, or on the client set by /rb as, and cancels the
 * opening when there is no account or the account or chest inventory is already in a transaction.
 * Closing any inventory asks every bank of every world to close the closer's transactions on it,
 * which stores the content back. Breaking a connected chest is cancelled.
 */
package org.meldavan.RealBanks.Listeners;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.meldavan.RealBanks.RealBanks;
import org.meldavan.RealBanks.Banks.Bank;
import org.meldavan.RealBanks.Banks.BankAccount;
import org.meldavan.RealBanks.api.Settings.LanguageSettings.SentenceType;

/**
 * Bank chests: opening one shows the opener's account, closing it stores the chest back, and it
 * can't be broken while connected.
 */
public class RealBanksListener implements Listener {

	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		// Only right-clicks on a block open a bank chest; other actions pass.
		Bank bank = event.getAction() == Action.RIGHT_CLICK_BLOCK ? getConnectedBank(event.getClickedBlock()) : null;
		if (bank == null)
			return;
		Player player = event.getPlayer();
		// Taken out as it is read, so the client set by /rb as lasts for one opening, even one
		// that is refused.
		String client = bank.getAs().remove(player.getName());
		BankAccount account = bank.getAccount(client == null ? player.getName() : client);
		// getConnectedBank has checked the block is a chest, so its state is a Chest.
		Chest chest = (Chest) event.getClickedBlock().getState();
		if (account == null) {
			event.setCancelled(true);
			player.sendMessage(RealBanks.getInstance().getLang(SentenceType.BANK, "Chest.Interact",
					"You must have an account in the <bank> Bank to interact with this chest.", new String[] { bank.getName() }));
		} else if (bank.openTransaction(player, chest, account, chest.getInventory()) == null) {
			event.setCancelled(true);
			player.sendMessage(RealBanks.getInstance().getLang(SentenceType.NORMAL, "Chest.Transaction",
					"This chest is already in a Transaction with another Player. Please wait...", null));
		} else if (client != null)
			player.sendMessage(RealBanks.getInstance().getLang(SentenceType.CLIENT, "Bank.As.Open",
					"You're opening this chest as if you were <client>.", new String[] { client }));
	}

	@EventHandler
	public void onClose(InventoryCloseEvent event) {
		// Every world is searched because the inventory may belong to a linked bank or an /rb edit
		// window; a bank reached again through a link finds the transaction already removed and
		// returns early.
		for (World world : RealBanks.getInstance().getServer().getWorlds())
			for (Bank bank : RealBanks.getInstance().getManager(world).getBanks())
				bank.closeTransaction((Player) event.getPlayer(), event.getInventory());
	}

	@EventHandler
	public void onBreak(BlockBreakEvent event) {
		Bank bank = getConnectedBank(event.getBlock());
		if (bank != null) {
			event.setCancelled(true);
			event.getPlayer().sendMessage(RealBanks.getInstance().getLang(SentenceType.BANK, "Chest.Break",
					"Please disconnect this chest from the <bank> Bank first.", new String[] { bank.getName() }));
		}
	}

	/**
	 * The bank of a chest in an active world, else null: in an inactive world chests are plain.
	 */
	private Bank getConnectedBank(Block block) {
		// A chest in an inactive world counts as plain, so it opens and breaks normally.
		if (block == null || block.getType() != Material.CHEST
				|| !RealBanks.getInstance().getWorldSettings(block.getWorld()).isActive())
			return null;
		return RealBanks.getInstance().getManager(block.getWorld()).getConnectedBank(block);
	}
}
