/*
 * Carries the bank and the newly filled transaction to Bukkit listeners, through one handler list
 * for the whole class.
 */
package org.meldavan.RealBanks.api.Events;

import org.bukkit.event.HandlerList;
import org.meldavan.RealBanks.api.Banks.Bank;
import org.meldavan.RealBanks.api.Banks.Transactions.Transaction;

/**
 * Fired once an account's items are in the transaction's inventory.
 */
public class RealBanksTransactionOpenEvent extends RealBanksEvent {

	/**
	 * Static so that every instance and getHandlerList share it; Bukkit fires listeners from
	 * getHandlers and registers them through getHandlerList.
	 */
	private static final HandlerList handlers = new HandlerList();
	private Transaction transaction;

	public RealBanksTransactionOpenEvent(Bank bank, Transaction transaction) {
		super(bank);
		this.transaction = transaction;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
