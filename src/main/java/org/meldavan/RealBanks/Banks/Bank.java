package org.meldavan.RealBanks.Banks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.meldavan.RealBanks.RealBanks;
import org.meldavan.RealBanks.Settings.BankSettings;

/**
 * A bank of one world: its accounts by player name, its connected chests (also in the worlds that
 * link it) and its open transactions.
 */
public class Bank implements org.meldavan.RealBanks.api.Banks.Bank {

	private World world;
	private BankSettings settings;
	private Map<String, BankAccount> accounts = new TreeMap<String, BankAccount>();
	private List<Block> chests = new ArrayList<Block>();
	private List<Transaction> transactions = new ArrayList<Transaction>();
	// Who opens this bank's next chest as which client (/rb as).
	private Map<String, String> as = new HashMap<String, String>();

	public Bank(World world, String name) {
		this.world = world;
		this.settings = new BankSettings(world, name);
	}

	@Override
	public String getName() {
		return settings.getName();
	}

	public World getWorld() {
		return world;
	}

	public BankSettings getSettings() {
		return settings;
	}

	@Override
	public BankAccount getAccount(String player) {
		return accounts.get(player);
	}

	public Collection<BankAccount> getAccounts() {
		return accounts.values();
	}

	public void subscribe(OfflinePlayer player, ItemStack[] content) {
		accounts.put(player.getName(), new BankAccount(this, player, content));
	}

	public void unsubscribe(String player) {
		accounts.remove(player);
	}

	public List<Block> getChests() {
		return chests;
	}

	public Map<String, String> getAs() {
		return as;
	}

	public void load() {
		settings.load();
		settings.getSave().load(this);
	}

	public void save() {
		settings.getSave().save(this);
	}

	/**
	 * Fills the inventory with the account, or gives null while the account or the inventory is in
	 * another transaction.
	 */
	public Transaction openTransaction(Player seer, Chest chest, BankAccount account, Inventory inventory) {
		for (Transaction transac : transactions)
			if (transac.getAccount() == account || inventory.equals(transac.getInventory()))
				return null;
		Transaction transac = new Transaction(this, seer, chest, account, inventory);
		transactions.add(transac);
		transac.open();
		return transac;
	}

	@Override
	public Transaction openVirtualTransaction(Player seer, org.meldavan.RealBanks.api.Banks.BankAccount account,
			String reason) {
		Transaction transac = new Transaction(this, seer, null, (BankAccount) account, null);
		transactions.add(transac);
		return transac;
	}

	/**
	 * A virtual transaction is only forgotten. Any other stores its inventory back in the account,
	 * logged first when the chest's world and this bank log transactions.
	 */
	@Override
	public void closeTransaction(org.meldavan.RealBanks.api.Banks.Transactions.Transaction transaction) {
		Transaction transac = (Transaction) transaction;
		if (!transactions.remove(transac) || transac.getInventory() == null)
			return;
		if (transac.getChest() != null && settings.isLogTransactions()
				&& RealBanks.getInstance().getWorldSettings(transac.getChest().getWorld()).isLog())
			transac.log();
		transac.close();
	}

	public void closeTransaction(Player seer, Inventory inventory) {
		for (Transaction transac : new ArrayList<Transaction>(transactions))
			if (transac.getSeer() == seer && inventory.equals(transac.getInventory()))
				closeTransaction(transac);
	}
}
