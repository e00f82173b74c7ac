package org.meldavan.RealBanks.api.Banks;

import java.util.Collection;

/**
 * The banks of one world: its own and those linked from other worlds.
 */
public interface WorldManager {
	Collection<? extends Bank> getBanks();

	Bank getBank(String name);
}
