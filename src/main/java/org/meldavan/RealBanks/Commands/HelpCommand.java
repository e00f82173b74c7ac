/*
 * Sends the RealBanks help to a player in chat, showing only the command lines that player may
 * use. listCommands sends a title and the general commands, each behind its own permission node,
 * and adds a pointer to the manager list when canSeeManagerCommands finds any manager-level right.
 * listManagerCommands prints the manager list, where every line except reload is also shown to
 * anyone holding the permission of a bank in their current world, as found by isBankManager. Each
 * description is looked up through getLang with a key and an English sentence, and only the
 * command syntax is fixed text.
 */
package org.meldavan.RealBanks.Commands;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.meldavan.RealBanks.RealBanks;
import org.meldavan.RealBanks.api.Banks.Bank;
import org.meldavan.RealBanks.api.Settings.LanguageSettings.SentenceType;

public class HelpCommand {
	
	/**
	 * Sends the general command list. Each line is sent only when askPermissions allows the node
	 * checked with it, so a player with none of these rights gets just the title.
	 */
	public static void listCommands(Player player) {
	
		
		// The title is framed in dark green, with the translated text in yellow between the
		// markers.
		player.sendMessage(ChatColor.DARK_GREEN + "===[ " + ChatColor.YELLOW + RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Title", "RealBanks Commands", null) + ChatColor.DARK_GREEN + " ]===");
		
		
		// The pointer to the manager list appears only when canSeeManagerCommands finds a manager
		// node or a bank permission.
		if (canSeeManagerCommands(player))
			player.sendMessage(ChatColor.BLUE + "/realbanks manager" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Manager", "See the Manager Commands.", null));
		if (RealBanks.getInstance().askPermissions(player, "realbanks.create", false))
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks create [bank]" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Create", "Create a RealBank.", null));

		if (RealBanks.getInstance().askPermissions(player, "realbanks.delete", false))
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks delete [bank]" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Delete", "Delete the RealBank.", null));
		
		// One node gates both subscribe and unsubscribe, so the two lines always appear together
		// or not at all.
		if (RealBanks.getInstance().askPermissions(player, "realbanks.subscribe", false)) {
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks subscribe [bank]" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Subscribe.Self", "Subscribe to a RealBank.", null));

			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks unsubscribe [bank]" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Unsubscribe.Self", "Unsubscribe from a RealBank.", null));
		}
		
		if (RealBanks.getInstance().askPermissions(player, "realbanks.send", false))
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks send [bank]" + ChatColor.YELLOW + " : " + RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Send", "Send Items in your hand to a RealBank.", null));
		if (RealBanks.getInstance().askPermissions(player, "realbanks.get", false))
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks get [bank] [material] <number>" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Get", "Get Items from a RealBank to your hand.", null));

		
		// Listing banks has its own node, separate from realbanks.list.clients, which gates the
		// client list in the manager help.
		if (RealBanks.getInstance().askPermissions(player, "realbanks.list.banks", false))
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks list <page>" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.List.Banks", "List the RealBanks in this World.", null));
		
	}

	
	/**
	 * Sends the manager command list. Apart from reload, each entry also shows when isBankManager
	 * is true. A permission for any single bank in the world therefore reveals all of these lines.
	 * isBankManager scans the bank list again at each check.
	 */
	public static void listManagerCommands(Player player) {
		
		player.sendMessage(ChatColor.DARK_PURPLE + "===[ " + ChatColor.BLUE + RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.ManagerTitle", "RealBanks Manager Commands", null) + ChatColor.DARK_PURPLE + " ]===");
		
		// Reload is gated by its node alone, unlike every other entry in this list.
		if (RealBanks.getInstance().askPermissions(player, "realbanks.reload", false))
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks reload" + ChatColor.YELLOW + " : " + RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Reload", "Reload the RealBanks plugin.", null));			
			
		// Connect and disconnect share one check, so both lines appear or neither does.
		if (RealBanks.getInstance().askPermissions(player, "realbanks.connect", false) ||
				isBankManager(player)) {
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks connect [bank]" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Connect","Connect the Chest you're looking at to a RealBank.", null));
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks disconnect" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Disconnect", "Disconnect the Chest you're looking at from a RealBank.", null));
		}
		
		if (RealBanks.getInstance().askPermissions(player, "realbanks.subscribe.other", false) ||
				isBankManager(player)) {
			
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks subscribe [bank] <client>" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Subscribe.Other", "Subscribe a Client to a RealBank.", null));

			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks unsubscribe [bank] <client>" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Unsubscribe.Other", "Unsubscribe a Client to a RealBank.", null));
		}
				
		// The syntax names the four bank settings that modify can change: limit, permission, log
		// and cost.
		if (RealBanks.getInstance().askPermissions(player, "realbanks.modify", false) ||
				isBankManager(player))
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks modify [bank] <limit|permission|log|cost> <value>" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Modify", "Change Bank Settings Values.", null));
		
		if (RealBanks.getInstance().askPermissions(player, "realbanks.edit", false)  ||
				isBankManager(player))	
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks edit [bank] [client]" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Edit", "Edit the Contents of the Account of the Client.", null));
		
		if (RealBanks.getInstance().askPermissions(player, "realbanks.as", false)  ||
				isBankManager(player))		
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks as [bank] [client]" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.As", "Open the chest of the Bank as if you were the Client.", null));
		
		if (RealBanks.getInstance().askPermissions(player, "realbanks.list.clients", false)  ||
				isBankManager(player))				
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks list [bank] <page>" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.List.Clients", "List the Clients in the Bank.", null));
		
		if (RealBanks.getInstance().askPermissions(player, "realbanks.link", false)  ||
				isBankManager(player))				
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks link [world] [bank]" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Link", "Create a Bank Frontage from another World.", null));

		if (RealBanks.getInstance().askPermissions(player, "realbanks.unlink", false)  ||
				isBankManager(player))				
			player.sendMessage(ChatColor.DARK_GREEN + "/realbanks unlink [bank]" + ChatColor.YELLOW + " : "
					+ RealBanks.getInstance().getLang(SentenceType.NORMAL, "Command.Unlink", "Delete the Bank Frontage.", null));
		
	}


	/**
	 * Returns true when the player holds any of the listed manager nodes or manages a bank in
	 * their current world. Because || stops at the first match, isBankManager runs only when none
	 * of the nodes is granted.
	 */
	private static boolean canSeeManagerCommands(Player player) {
		
		if (RealBanks.getInstance().askPermissions(player, "realbanks.connect", false) ||
				RealBanks.getInstance().askPermissions(player, "realbanks.reload", false) ||
				RealBanks.getInstance().askPermissions(player, "realbanks.modify", false) || 
				RealBanks.getInstance().askPermissions(player, "realbanks.edit", false) || 
				RealBanks.getInstance().askPermissions(player, "realbanks.as", false) ||
				RealBanks.getInstance().askPermissions(player, "realbanks.list.clients", false) ||
				RealBanks.getInstance().askPermissions(player, "realbanks.link", false) ||
				RealBanks.getInstance().askPermissions(player, "realbanks.unlink", false) ||
				isBankManager(player))
			return true;
		
		return false;
	}
	
	/**
	 * Scans the banks of the player's current world and returns true at the first bank whose node
	 * realbanks.bank.<name> the player holds. For example, a bank named Gold needs
	 * realbanks.bank.Gold. A world with no banks gives false.
	 */
	private static boolean isBankManager(Player player) {
		
		for (Bank bank : RealBanks.getInstance().getManager(player.getWorld()).getBanks()){
			if (RealBanks.getInstance().askPermissions(player, "realbanks.bank." + bank.getName(), false)) {
				return true;
			}
		}
		
		return false;
	}

}
