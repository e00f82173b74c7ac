/*
 * One world's RealBanks options and the WorldManager that holds its banks.
 */
package org.meldavan.RealBanks.api.Settings;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.meldavan.RealBanks.api.Banks.WorldManager;

public interface WorldSettings {
	World getWorld();

	WorldManager getWorldManager();

	boolean isActive();

	boolean isLog();

	boolean isKeepSave();

	int getLinesPerPage();

	ChatColor getColor();

	/**
	 * At 5, the test finds no save after 4 seconds and one after 6.
	 */
	int getScheduledSaveTime();

	double getCreateCost();

	double getConnectCost();
}
