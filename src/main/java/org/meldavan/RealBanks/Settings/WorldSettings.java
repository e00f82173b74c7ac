/*
 * Holds one world's plugin settings, read from a YAML file named after the world in the plugin
 * folder. load writes a default file only when none exists, then copies each setting into a field.
 * The getters return those cached values, so edits to the file take effect only on the next load.
 * getWorldManager builds this world's manager lazily from these settings and then reuses it.
 */
package org.meldavan.RealBanks.Settings;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.meldavan.RealBanks.RealBanks;
import org.meldavan.RealBanks.api.Banks.WorldManager;

public class WorldSettings implements org.meldavan.RealBanks.api.Settings.WorldSettings {

	private World world;
	private File file;
	private WorldManager manager;

	private boolean active;
	private boolean log;
	private ChatColor color;
	private boolean keepSave;
	private int linesPerPage;
	private int scheduledSaveTime;
	private double createCost;
	private double connectCost;
	private double linkCost;

	public WorldSettings(World world) {
		this.world = world;
		// A world named "world_nether" maps to world_nether.yml in the plugin folder.
		this.file = new File(RealBanks.getInstance().getPluginFolder(),
		        this.world.getName() + ".yml");
		// Left null until the first getWorldManager call creates it.
		this.manager = null;
	}

	public void load() {
		// Defaults are written only when createNewFile succeeds; an existing file is left as it
		// is, and any keys it lacks fall back to the defaults in loadSettings.
		if (!file.exists()) {
			try {
				file.createNewFile();
				RealBanks
				        .getInstance()
				        .getLogger()
				        .info(
				                "Properties not found for " + world.getName()
				                        + ", created new ones");
				createSettings();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		loadSettings();
	}

	private void createSettings() {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

		config.set("Active", true);
		config.set("Log", true);
		config.set("KeepSavesFileOnDelete", false);
		config.set("LinesPerPages", 5);
		// Stores the colour as its format code character, which loadSettings turns back into a
		// ChatColor with getByChar.
		config.set("Color", ChatColor.AQUA.getChar());
		config.set("ScheduleSaveTime", -1);
		config.set("Eco.CreateCost", 0d);
		config.set("Eco.ConnectCost", 0d);
		config.set("Eco.LinkCost", 0d);

		// Populating the Colors
		for (int i = 0; i < ChatColor.values().length; i++) {
			config.set("ColorList." + ChatColor.values()[i].name(),
			        ChatColor.values()[i].getChar());
		}

		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadSettings() {
		// These fallbacks match the values createSettings writes, so a key missing from the file
		// behaves as it would in a new file.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		active = config.getBoolean("Active", true);
		log = config.getBoolean("Log", true);
		keepSave = config.getBoolean("KeepSavesFileOnDelete", false);
		linesPerPage = config.getInt("LinesPerPages", 5);
		color = ChatColor.getByChar(config.getString("Color", "b"));
		// getByChar returns null for an unknown code, so after load getColor never returns null.
		if (color == null) {
			color = ChatColor.AQUA;
		}
		scheduledSaveTime = config.getInt("ScheduleSaveTime", -1);
		createCost = config.getDouble("Eco.CreateCost", 0d);
		connectCost = config.getDouble("Eco.ConnectCost", 0d);
		linkCost = config.getDouble("Eco.LinkCost", 0d);
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public WorldManager getWorldManager() {
		// Created on first use with this settings object, then the same instance is returned on
		// every later call.
		if (manager == null) {
			manager = new org.meldavan.RealBanks.Banks.WorldManager(this);
		}
		return manager;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public boolean isLog() {
		return log;
	}

	@Override
	public boolean isKeepSave() {
		return keepSave;
	}

	@Override
	public int getLinesPerPage() {
		return linesPerPage;
	}

	@Override
	public ChatColor getColor() {
		return color;
	}

	@Override
	public int getScheduledSaveTime() {
		return scheduledSaveTime;
	}

	@Override
	public double getCreateCost() {
		return createCost;
	}
	
	@Override
	public double getConnectCost(){
		return connectCost;
	}
	
	public double getLinkCost(){
		return linkCost;
	}

}
