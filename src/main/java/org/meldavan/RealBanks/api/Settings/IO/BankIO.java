package org.meldavan.RealBanks.api.Settings.IO;

import org.meldavan.RealBanks.api.Banks.Bank;

/**
 * Saves and loads one bank's accounts and connected chests.
 */
public interface BankIO {
	void save(Bank bank);

	void load(Bank bank);

	void delete();
}
