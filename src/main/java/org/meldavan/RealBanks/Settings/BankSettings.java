/*
 * Keeps one bank's settings in a YAML file named after the bank, inside a folder for its world
 * under the plugin folder. The constructor only fixes the name, the file path and the BankIO. load
 * must run before the getters return stored values: it creates the file with defaults when it is
 * absent, then reads the four properties into fields. Each setter updates its field and at once
 * rewrites that one node in the file.
 */
package org.meldavan.RealBanks.Settings;

import java.io.File;
import java.io.IOException;

import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.meldavan.RealBanks.RealBanks;
import org.meldavan.RealBanks.api.Settings.IO.BankIO;

public class BankSettings implements org.meldavan.RealBanks.api.Settings.BankSettings {
	
	private String name;
	private File file;
	private BankIO save;
	private int acountsLimit;
	private String enterPermission;
	private boolean logTransaction;
	private double enterCost;

	/**
	 * The path is <plugin folder>/<world name>/<name>.yml. For example, world "world" and bank
	 * "Gold" give world/Gold.yml. Nothing is read from disk here.
	 */
	public BankSettings(World world, String name) {
		this.name = name;
		this.file = new File(RealBanks.getInstance().getPluginFolder(),
				world.getName() + File.separatorChar + name + ".yml");
		
		this.save = RealBanks.getInstance().getIOSettings().getBankIO(world, name);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public BankIO getSave() {
		return save;
	}

	/**
	 * A missing file gets its parent folders and an empty file, then the default values, before
	 * loadSettings runs. If creation fails, the trace is printed and loading still goes on.
	 */
	public void load(){
		if (!this.file.exists()) {
			try {
				this.file.getParentFile().mkdirs();
				this.file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			createSettings();
		}
		loadSettings();
	}

	private void createSettings(){
		YamlConfiguration config = YamlConfiguration.loadConfiguration(this.file);
		config.set("Properties.AccountsLimit", 10);
		config.set("Properties.EnterPermissionNode", "");
		config.set("Properties.LogTransactions", false);
		config.set("Eco.EnterCost", 0.0);
		try {
			config.save(this.file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadSettings(){
		YamlConfiguration config = YamlConfiguration.loadConfiguration(this.file);
		// These fallbacks match the defaults written by createSettings, so a file lacking a node
		// reads the same as a new one.
		acountsLimit = config.getInt("Properties.AccountsLimit", 10);
		enterPermission = config.getString("Properties.EnterPermissionNode", "");
		logTransaction = config.getBoolean("Properties.LogTransactions", false);
		enterCost = config.getDouble("Eco.EnterCost", 0.0D);
	}

	@Override
	public int getAccountsLimit() {
		return acountsLimit;
	}

	@Override
	public void setAccountLimit(int value){
		// Negative limits are flipped to positive: -5 is stored as 5.
		value = Math.abs(value);
		this.acountsLimit = value;
		changeSettings("Properties.AccountsLimit", this.acountsLimit);
	}

	@Override
	public String getEnterPermission() {
		return enterPermission;
	}

	@Override
	public void setEnterPermission(String value){
		this.enterPermission = value;
		changeSettings("Properties.EnterPermissionNode", enterPermission);
	}

	@Override
	public boolean isLogTransactions() {
		return logTransaction;
	}

	@Override
	public void setLogTransactions(boolean value){
		this.logTransaction = value;
		changeSettings("Properties.LogTransactions", this.logTransaction);
	}

	@Override
	public double getEnterCost() {
		return enterCost;
	}

	@Override
	public void setEnterCost(double cost){
		// Negative costs are flipped the same way: -2.5 is stored as 2.5.
		cost = Math.abs(cost);
		this.enterCost = cost;
		changeSettings("Eco.EnterCost", cost);
	}

	/**
	 * Reloads the file before setting the node, so the other nodes on disk are kept as they are. A
	 * failed save is only printed, which leaves the field changed but the file unchanged.
	 */
	private void changeSettings(String node, Object value){
		YamlConfiguration config = YamlConfiguration.loadConfiguration(this.file);
		config.set(node, value);
		saveConfigInFile(config, this.file);
	}

	private void saveConfigInFile(YamlConfiguration config, File file){
		try{
			config.save(file);
		} catch (IOException e){
			e.printStackTrace();
		}
	}

}
