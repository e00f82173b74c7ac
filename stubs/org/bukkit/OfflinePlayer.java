// Stand-in for Bukkit's OfflinePlayer: the members RealBanks calls.
package org.bukkit;

public interface OfflinePlayer {
	String getName();

	boolean hasPlayedBefore();

	boolean isOnline();
}
