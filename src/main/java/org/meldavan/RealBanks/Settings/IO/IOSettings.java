/*
 * Turns a world and a bank name into a BankIO on that bank's save file, building a new BankIO on
 * every call.
 */
package org.meldavan.RealBanks.Settings.IO;

import java.io.File;

import org.bukkit.World;
import org.meldavan.RealBanks.RealBanks;

/**
 * Where banks are saved: "<plugin folder>/<world>/Saves/<bank>.yml".
 */
public class IOSettings {

	public BankIO getBankIO(World world, String name) {
		return new BankIO(new File(RealBanks.getInstance().getPluginFolder(), world.getName() + File.separatorChar
				+ "Saves" + File.separatorChar + name + ".yml"));
	}
}
