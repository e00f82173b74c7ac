/*
 * One bank's options, read and changed through paired getters and setters, together with its
 * settings file and save handle.
 */
package org.meldavan.RealBanks.api.Settings;

import java.io.File;

import org.meldavan.RealBanks.api.Settings.IO.BankIO;

public interface BankSettings {
	String getName();

	File getFile();

	BankIO getSave();

	int getAccountsLimit();

	/**
	 * The test sets -5 through modify and finds 5 saved.
	 */
	void setAccountLimit(int value);

	String getEnterPermission();

	void setEnterPermission(String value);

	boolean isLogTransactions();

	void setLogTransactions(boolean value);

	double getEnterCost();

	void setEnterCost(double cost);
}
