package org.meldavan.RealBanks.api.Events;

import org.bukkit.event.Event;
import org.meldavan.RealBanks.api.Banks.Bank;

/**
 * An event of one bank, for other plugins to listen to.
 */
public abstract class RealBanksEvent extends Event {

	private Bank bank;

	public RealBanksEvent(Bank bank) {
		this.bank = bank;
	}

	public Bank getBank() {
		return bank;
	}
}
