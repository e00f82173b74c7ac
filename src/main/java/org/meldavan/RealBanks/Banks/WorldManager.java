/*
 * Holds one world's own banks and the names it borrows from other worlds, and resolves a bank name
 * through either. load builds a bank for each .yml file in the world's folder under the plugin
 * folder, then reads the links; save writes every own bank and rewrites the links file whole.
 * getBank follows a link into the linked world's manager and reads that manager's own map
 * directly, so a link is not followed through a second link. getBanks and getConnectedBank both go
 * through getBank, so a linked bank's chests are found from this world too.
 */
package org.meldavan.RealBanks.Banks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.meldavan.RealBanks.RealBanks;
import org.meldavan.RealBanks.Settings.WorldSettings;

/**
 * The banks of a world: its own, one "<bank>.yml" each in the world's folder, and those linked
 * from other worlds, kept in "<world>.links.yml" as bank name: world name.
 */
public class WorldManager implements org.meldavan.RealBanks.api.Banks.WorldManager {

	private WorldSettings settings;
	private Map<String, Bank> banks = new TreeMap<String, Bank>();
	private Map<String, String> links = new TreeMap<String, String>();
	/**
	 * The links file sits in the plugin folder itself, beside the world's folder of bank files.
	 */
	private File linksFile;

	public WorldManager(WorldSettings settings) {
		this.settings = settings;
		this.linksFile = new File(RealBanks.getInstance().getPluginFolder(),
				settings.getWorld().getName() + ".links.yml");
	}

	public void load() {
		File[] files = new File(RealBanks.getInstance().getPluginFolder(), settings.getWorld().getName()).listFiles();
		// listFiles gives null when the world's folder does not exist, and then no bank is
		// created.
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].getName().endsWith(".yml"))
				createBank(files[i].getName().substring(0, files[i].getName().length() - 4));
		YamlConfiguration config = YamlConfiguration.loadConfiguration(linksFile);
		for (String name : config.getKeys(false))
			links.put(name, config.getString(name, null));
	}

	public void save() {
		for (Bank bank : banks.values())
			bank.save();
		YamlConfiguration config = new YamlConfiguration();
		for (Map.Entry<String, String> link : links.entrySet())
			config.set(link.getKey(), link.getValue());
		try {
			config.save(linksFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void createBank(String name) {
		Bank bank = new Bank(settings.getWorld(), name);
		// Loaded before it is stored, so a bank whose files already exist starts with its saved
		// accounts and chests.
		bank.load();
		banks.put(name, bank);
	}

	public void deleteBank(String name) {
		Bank bank = banks.remove(name);
		// The settings file is always removed; the account save is removed only when the world
		// does not keep saves.
		bank.getSettings().getFile().delete();
		if (!settings.isKeepSave())
			bank.getSettings().getSave().delete();
	}

	@Override
	public Bank getBank(String name) {
		// When the linked world is not loaded, getWorld gives null and the name is looked up among
		// this world's own banks instead.
		World world = links.containsKey(name) ? RealBanks.getInstance().getServer().getWorld(links.get(name)) : null;
		return world == null ? banks.get(name) : RealBanks.getInstance().getManager(world).banks.get(name);
	}

	@Override
	public List<Bank> getBanks() {
		List<Bank> list = new ArrayList<Bank>(banks.values());
		for (String name : links.keySet())
			list.add(getBank(name));
		// A link whose bank has gone is left out.
		list.removeIf(bank -> bank == null);
		return list;
	}

	public boolean isLink(String name) {
		return links.containsKey(name);
	}

	public void link(String name, World world) {
		links.put(name, world.getName());
	}

	/**
	 * The bank's chests in this world are disconnected with the link.
	 */
	public void unlink(String name) {
		Bank bank = getBank(name);
		links.remove(name);
		// Only chests standing in this world are dropped; the bank's chests in its home world stay
		// connected.
		bank.getChests().removeIf(chest -> chest.getWorld().equals(settings.getWorld()));
	}

	public Bank getConnectedBank(Block block) {
		// The first bank holding the block wins, and own banks come before linked ones in
		// getBanks.
		for (Bank bank : getBanks())
			if (bank.getChests().contains(block))
				return bank;
		return null;
	}
}
