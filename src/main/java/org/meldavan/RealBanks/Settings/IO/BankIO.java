/*
 * Writes and reads one bank's YAML file: save rebuilds the whole file from the bank's accounts and
 * chest list, and load subscribes an account for each saved player and adds a block for each saved
 * chest. Chests may lie in other worlds, since a linked bank can be connected there.
 */
package org.meldavan.RealBanks.Settings.IO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.meldavan.RealBanks.RealBanks;
import org.meldavan.RealBanks.Banks.Bank;
import org.meldavan.RealBanks.Banks.BankAccount;

/**
 * Keeps a bank's accounts under "Accounts.<player>", one map a slot, and its chests under "Chests"
 * as "world,x,y,z".
 */
public class BankIO implements org.meldavan.RealBanks.api.Settings.IO.BankIO {

	private File file;

	public BankIO(File file) {
		this.file = file;
	}

	@Override
	public void save(org.meldavan.RealBanks.api.Banks.Bank bank) {
		YamlConfiguration config = new YamlConfiguration();
		for (BankAccount account : ((Bank) bank).getAccounts())
			config.set("Accounts." + account.getPlayer().getName(), account.getStringContent());
		List<String> chests = new ArrayList<String>();
		for (Block chest : ((Bank) bank).getChests())
			chests.add(chest.getWorld().getName() + "," + chest.getX() + "," + chest.getY() + "," + chest.getZ());
		config.set("Chests", chests);
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void load(org.meldavan.RealBanks.api.Banks.Bank bank) {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		ConfigurationSection accounts = config.getConfigurationSection("Accounts");
		for (String player : accounts == null ? new ArrayList<String>() : accounts.getKeys(false)) {
			List<Map<?, ?>> slots = config.getMapList("Accounts." + player);
			// The slot count comes from the saved list, not a fixed size.
			ItemStack[] content = new ItemStack[slots.size()];
			for (int i = 0; i < content.length; i++)
				if (!slots.get(i).isEmpty())
					content[i] = ItemStack.deserialize((Map<String, Object>) slots.get(i));
			((Bank) bank).subscribe(RealBanks.getInstance().getServer().getOfflinePlayer(player), content);
		}
		for (String chest : config.getStringList("Chests")) {
			// "world,10,64,-5" gives the block at 10, 64, -5 in the world "world"; a chest whose
			// world is not loaded is skipped, and the next save leaves it out.
			String[] place = chest.split(",");
			World world = RealBanks.getInstance().getServer().getWorld(place[0]);
			if (world != null)
				((Bank) bank).getChests().add(world.getBlockAt(Integer.parseInt(place[1]),
						Integer.parseInt(place[2]), Integer.parseInt(place[3])));
		}
	}

	@Override
	public void delete() {
		// Only this bank's save file is removed.
		file.delete();
	}
}
