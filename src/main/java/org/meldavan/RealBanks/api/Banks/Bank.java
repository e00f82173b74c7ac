/*
 * Contract for one named bank: find an account by player name, then open and close transactions on
 * an account.
 */
package org.meldavan.RealBanks.api.Banks;

import org.bukkit.entity.Player;
import org.meldavan.RealBanks.api.Banks.Transactions.Transaction;

public interface Bank {
	String getName();

	BankAccount getAccount(String player);

	Transaction openVirtualTransaction(Player seer, BankAccount account, String reason);

	void closeTransaction(Transaction transaction);
}
