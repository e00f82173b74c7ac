package org.meldavan.RealBanks.api.Banks.Transactions;

import org.bukkit.inventory.Inventory;
import org.meldavan.RealBanks.api.Banks.Bank;
import org.meldavan.RealBanks.api.Banks.BankAccount;

/**
 * A player's use of one account: through a chest, an edit window, or none (a virtual one).
 */
public interface Transaction {
	Inventory getInventory();

	BankAccount getAccount();

	Bank getBank();
}
