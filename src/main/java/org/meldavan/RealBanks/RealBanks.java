/*
 * Plugin entry point and the single shared instance that the other classes reach through
 * getInstance. onEnable sets that instance, loads language, I/O and per-world settings, with each
 * world's manager loading its banks, then registers the listener and the command, looks up a Vault
 * economy and schedules each world's periodic save. Settings are kept by world name, and each
 * world's manager is reached through its settings.
 */
package org.meldavan.RealBanks;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.meldavan.RealBanks.Banks.WorldManager;
import org.meldavan.RealBanks.Commands.RealBanksCommandExecutor;
import org.meldavan.RealBanks.Listeners.RealBanksListener;
import org.meldavan.RealBanks.Settings.LanguageSettings;
import org.meldavan.RealBanks.Settings.WorldSettings;
import org.meldavan.RealBanks.Settings.IO.IOSettings;
import org.meldavan.RealBanks.api.Settings.LanguageSettings.SentenceType;

public class RealBanks extends JavaPlugin {

	private static RealBanks instance;
	private LanguageSettings language;
	private IOSettings ioSettings;
	private Map<String, WorldSettings> worlds = new HashMap<String, WorldSettings>();
	private Economy economy;

	public static RealBanks getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		// Set before load, because the managers and settings read the plugin through getInstance
		// while loading.
		instance = this;
		load();
		getServer().getPluginManager().registerEvents(new RealBanksListener(), this);
		getCommand("realbanks").setExecutor(new RealBanksCommandExecutor());
		// Without an economy, costs are not charged.
		RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
		economy = provider == null ? null : provider.getProvider();
		for (final World world : getServer().getWorlds()) {
			// Seconds in the settings, ticks for the scheduler.
			long period = getWorldSettings(world).getScheduledSaveTime() * 20L;
			// Seconds times 20: 300 seconds give a save every 6000 ticks, the first one period
			// after enabling; zero or less schedules none.
			if (period > 0)
				getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> getManager(world).save(), period, period);
		}
	}

	@Override
	public void onDisable() {
		// Writes every world's banks and links; reload calls it too, so changes in memory reach
		// disk before they are read back.
		for (World world : getServer().getWorlds())
			getManager(world).save();
	}

	public void reload() {
		// The scheduled saves look the manager up on each run, so afterwards they write the
		// managers rebuilt here; the economy stays as found at enabling.
		onDisable();
		load();
	}

	private void load() {
		language = new LanguageSettings();
		language.load();
		ioSettings = new IOSettings();
		// Cleared so the old settings and their managers drop; each world's settings must be
		// stored before getManager can find its manager.
		worlds.clear();
		for (World world : getServer().getWorlds()) {
			WorldSettings settings = new WorldSettings(world);
			settings.load();
			worlds.put(world.getName(), settings);
			getManager(world).load();
		}
	}

	public File getPluginFolder() {
		return getDataFolder();
	}

	public String getMainDir() {
		return getDataFolder().getPath() + File.separator;
	}

	public String getLang(SentenceType type, String configNode, String defaultSentence, String[] args) {
		return language.getLang(type, configNode, defaultSentence, args);
	}

	/**
	 * True when the player has the node; otherwise false, and when tell is true the player is told.
	 */
	public boolean askPermissions(Player player, String node, boolean tell) {
		if (player.hasPermission(node))
			return true;
		if (tell)
			player.sendMessage(getLang(SentenceType.NORMAL, "Error.Permissions", "You've not the Permissions to do that.", null));
		return false;
	}

	public WorldSettings getWorldSettings(World world) {
		return worlds.get(world.getName());
	}

	public WorldManager getManager(World world) {
		// The manager belongs to the world's settings, so it is replaced whenever the settings are
		// loaded again.
		return (WorldManager) getWorldSettings(world).getWorldManager();
	}

	public IOSettings getIOSettings() {
		return ioSettings;
	}

	public Economy getEconomy() {
		return economy;
	}
}
