/*
 * Carries the bank and the finished transaction to Bukkit listeners, with the instance and static
 * accessors both returning one shared handler list.
 */
package org.meldavan.RealBanks.api.Events;

import org.bukkit.event.HandlerList;
import org.meldavan.RealBanks.api.Banks.Bank;
import org.meldavan.RealBanks.api.Banks.Transactions.Transaction;

/**
 * Fired once the inventory's items are back in the account.
 */
public class RealBanksTransactionCloseEvent extends RealBanksEvent {

	/**
	 * Bukkit registers listeners through the static getHandlerList of the event class and fires
	 * them through getHandlers, so both must return this same list.
	 */
	private static final HandlerList handlers = new HandlerList();
	private Transaction transaction;

	public RealBanksTransactionCloseEvent(Bank bank, Transaction transaction) {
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
