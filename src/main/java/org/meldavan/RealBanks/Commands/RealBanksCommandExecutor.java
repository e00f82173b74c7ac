/*
 * Turns each /rb call from a player into one action on the banks of the player's world, chosen by
 * the first argument, with the bank name second and a client or value after it. Every path ends in
 * a message to the player: a subcommand with too few arguments breaks out of the switch to the
 * shared "Command.Invalid" reply, and so does a malformed number, through the catch in onCommand.
 * Deleting, unsubscribing and paid steps first store a pending confirmation under the player's
 * name; "/rb confirm" takes it out and replays the command. Costs are charged through the Vault
 * economy when one is registered.
 */
package org.meldavan.RealBanks.Commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.meldavan.RealBanks.RealBanks;
import org.meldavan.RealBanks.RealBanksCommandConfirmation;
import org.meldavan.RealBanks.RealBanksCommandConfirmation.ConfirmableRealBanksCommand;
import org.meldavan.RealBanks.Banks.Bank;
import org.meldavan.RealBanks.Banks.BankAccount;
import org.meldavan.RealBanks.Banks.WorldManager;
import org.meldavan.RealBanks.Settings.BankSettings;
import org.meldavan.RealBanks.Settings.WorldSettings;
import org.meldavan.RealBanks.api.Settings.LanguageSettings.SentenceType;

/**
 * Runs /realbanks (alias /rb) for players. A command that waits for "/rb confirm" runs again with
 * confirmed set, so its checks are made anew on the names that the confirmation keeps.
 */
public class RealBanksCommandExecutor implements CommandExecutor {

	/**
	 * At most one pending confirmation per player name; a new ask replaces the old one, and
	 * confirm removes it whether or not the replay then succeeds.
	 */
	private Map<String, RealBanksCommandConfirmation> confirmations = new HashMap<String, RealBanksCommandConfirmation>();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Other senders, such as the console, get no reply; returning true keeps the server from
		// printing the command's usage.
		if (sender instanceof Player)
			try {
				execute((Player) sender, args, false);
			} catch (NumberFormatException e) {
				send((Player) sender, SentenceType.NORMAL, "Command.Invalid");
			}
		return true;
	}

	private void execute(Player player, String[] args, boolean confirmed) {
		RealBanks plugin = RealBanks.getInstance();
		World world = player.getWorld();
		WorldSettings settings = plugin.getWorldSettings(world);
		WorldManager manager = plugin.getManager(world);
		// Help and the manager help come before the active check, so they work in an inactive
		// world too.
		if (args.length == 0) {
			HelpCommand.listCommands(player);
			return;
		}
		if (args[0].equalsIgnoreCase("manager")) {
			HelpCommand.listManagerCommands(player);
			return;
		}
		if (!settings.isActive()) {
			send(player, SentenceType.NORMAL, "Error.Inactive");
			return;
		}
		// Looked up through links as well, so most subcommands also act on a bank linked from
		// another world; null when no name is given or none matches.
		Bank bank = args.length > 1 ? manager.getBank(args[1]) : null;
		// A client named as the sender is the sender's own account.
		boolean self = args.length < 3 || args[2].equals(player.getName());
		switch (args[0].toLowerCase()) {
		case "create":
			if (args.length < 2)
				break;
			if (!plugin.askPermissions(player, "realbanks.create", true))
				return;
			// With a cost and an economy, the first run only asks and stops; the confirmed run
			// skips askCost, and the bank is created only if pay succeeds. Example: cost 50 gives
			// "Eco.Confirm", then /rb confirm withdraws 50 and creates the bank.
			if (bank != null)
				send(player, SentenceType.BANK, "Bank.Create.Already", args[1]);
			else if (!askCost(player, confirmed, settings.getCreateCost(), ConfirmableRealBanksCommand.CREATE,
					new Bank(world, args[1]), null) && pay(player, settings.getCreateCost())) {
				manager.createBank(args[1]);
				send(player, SentenceType.BANK, "Bank.Create.Done", args[1]);
			}
			return;
		case "delete":
			if (args.length < 2)
				break;
			if (!plugin.askPermissions(player, "realbanks.delete", true) || !found(player, bank, args[1]))
				return;
			// A linked bank can't be deleted from a world that only links it.
			if (manager.isLink(args[1]))
				send(player, SentenceType.BANK, "Bank.Delete.Link", args[1]);
			else if (!confirmed) {
				send(player, SentenceType.NORMAL, "Bank.Delete.Confirm");
				ask(player, ConfirmableRealBanksCommand.DELETE, bank, null);
			} else {
				manager.deleteBank(args[1]);
				send(player, SentenceType.BANK, "Bank.Delete.Done", args[1]);
			}
			return;
		case "subscribe":
		case "unsubscribe":
			if (args.length < 2)
				break;
			// The sender needs realbanks.subscribe for their own account; for another client,
			// realbanks.subscribe.other or the bank's own node.
			if (!(self ? plugin.askPermissions(player, "realbanks.subscribe", true)
					: allowed(player, "realbanks.subscribe.other", args[1])) || !found(player, bank, args[1]))
				return;
			OfflinePlayer client = self ? player : plugin.getServer().getOfflinePlayer(args[2]);
			// A name that has never joined and is not online is refused; the sender is online, so
			// their own account always passes this check.
			if (!client.hasPlayedBefore() && !client.isOnline()) {
				send(player, SentenceType.CLIENT, "Client.NotFound", args[2]);
				return;
			}
			// Bank first, client second, the order that the BANK_CLIENT sentences use.
			String[] names = { args[1], client.getName() };
			SentenceType type = self ? SentenceType.BANK : SentenceType.BANK_CLIENT;
			String who = self ? ".Self" : ".Other";
			BankSettings bankSettings = bank.getSettings();
			// An empty enter permission means no node is needed; it is checked only when
			// subscribing oneself.
			String node = bankSettings.getEnterPermission();
			if (args[0].equalsIgnoreCase("unsubscribe")) {
				if (bank.getAccount(client.getName()) == null)
					send(player, type, "Bank.NotIn" + who, names);
				else if (!confirmed) {
					send(player, self ? SentenceType.NORMAL : SentenceType.CLIENT, "Bank.Unsubscribe" + who + ".Confirm", client.getName());
					ask(player, ConfirmableRealBanksCommand.UNSUBSCRIBE, bank, client);
				} else {
					bank.unsubscribe(client.getName());
					send(player, type, "Bank.Unsubscribe" + who + ".Done", names);
				}
			} else if (bank.getAccount(client.getName()) != null)
				send(player, type, "Bank.Subscribe" + who + ".Already", names);
			else if (bank.getAccounts().size() >= bankSettings.getAccountsLimit())
				send(player, SentenceType.BANK, "Bank.Subscribe.Full", args[1]);
			else if (self && !node.isEmpty() && !plugin.askPermissions(player, node, false))
				send(player, SentenceType.BANK, "Bank.Subscribe.Permissions", args[1]);
			else if (!askCost(player, confirmed, bankSettings.getEnterCost(), ConfirmableRealBanksCommand.SUBSCRIBE, bank, client)
					&& pay(player, bankSettings.getEnterCost())) {
				// A new account starts with 27 empty slots, the size of a single chest.
				bank.subscribe(client, new ItemStack[27]);
				send(player, type, "Bank.Subscribe" + who + ".Done", names);
			}
			return;
		case "confirm":
			RealBanksCommandConfirmation confirmation = confirmations.remove(player.getName());
			if (confirmation == null)
				break;
			// The command's enum name lowercased is the subcommand, e.g. UNSUBSCRIBE gives
			// "unsubscribe", so the replay reaches the same case with the stored bank and client
			// names.
			String command = confirmation.getCommand().name().toLowerCase();
			execute(player, confirmation.getClientName() == null ? new String[] { command, confirmation.getBankName() }
					: new String[] { command, confirmation.getBankName(), confirmation.getClientName() }, true);
			return;
		case "send":
		case "get":
			boolean get = args[0].equalsIgnoreCase("get");
			// get needs a material in the third argument; send needs only the bank.
			if (args.length < (get ? 3 : 2))
				break;
			if (!plugin.askPermissions(player, "realbanks." + args[0].toLowerCase(), true) || !found(player, bank, args[1]))
				return;
			// Always the sender's own account here, whatever else is given.
			BankAccount account = bank.getAccount(player.getName());
			ItemStack hand = player.getItemInHand();
			boolean empty = hand == null || hand.getType() == Material.AIR;
			Material material = get ? Material.matchMaterial(args[2]) : null;
			if (account == null)
				send(player, SentenceType.BANK, "Bank.NotIn.Self", args[1]);
			else if (!get && empty)
				send(player, SentenceType.NORMAL, "Bank.Send.Nothing");
			else if (!get && !account.addItem(hand, player, "send"))
				send(player, SentenceType.NORMAL, "Bank.Send.Full");
			else if (!get) {
				// The hand is emptied only after the account has taken the item; the hand
				// reference still holds its amount and type for the message.
				player.setItemInHand(null);
				send(player, SentenceType.VALUE, "Bank.Send.Done", hand.getAmount() + " " + hand.getType());
			} else if (!empty)
				send(player, SentenceType.NORMAL, "Bank.Get.HandNotEmpty");
			else if (material == null)
				send(player, SentenceType.VALUE, "Bank.Get.BadMaterial", args[2]);
			else {
				// Without a number, a full stack of the material is asked for.
				ItemStack item = new ItemStack(material, args.length > 3 ? Integer.parseInt(args[3]) : material.getMaxStackSize());
				// With "/rb get Main stone 10", ten stone are asked for; when the account can't
				// give them, the hand stays empty and "Bank.Get.NotIn" names the amount.
				if (account.removeItem(item, player, "get"))
					player.setItemInHand(item);
				else
					send(player, SentenceType.BANK_VALUE, "Bank.Get.NotIn", args[1], item.getAmount() + " " + material);
			}
			return;
		case "list":
			// An all-digit second argument is a page of the bank list, anything else a bank whose
			// clients are listed: "/rb list 2" is page 2 of the banks, "/rb list Main 2" page 2 of
			// Main's clients.
			boolean banks = args.length < 2 || args[1].matches("\\d+");
			if (!(banks ? plugin.askPermissions(player, "realbanks.list.banks", true)
					: allowed(player, "realbanks.list.clients", args[1]) && found(player, bank, args[1])))
				return;
			List<String> lines = new ArrayList<String>();
			if (!banks)
				for (BankAccount each : bank.getAccounts())
					lines.add(each.getPlayer().getName());
			else
				for (Bank each : manager.getBanks()) {
					BankSettings eachSettings = each.getSettings();
					// Subscribed when the sender has an account there; available when there is
					// room and either no enter permission is set or the sender holds it; otherwise
					// not available.
					String status = each.getAccount(player.getName()) != null ? "List.Subscribed"
							: each.getAccounts().size() < eachSettings.getAccountsLimit() && (eachSettings.getEnterPermission().isEmpty()
									|| plugin.askPermissions(player, eachSettings.getEnterPermission(), false)) ? "List.Available" : "List.NotAvailable";
					lines.add(each.getName() + " - " + lang(status) + " - " + each.getChests().size() + " " + lang("List.Chests") + " - "
							+ each.getAccounts().size() + "/" + eachSettings.getAccountsLimit() + " " + lang("List.Accounts"));
				}
			// At least one line per page, so the division can't be by zero.
			int perPage = Math.max(1, settings.getLinesPerPage());
			// Rounded up: 23 lines at 10 a page give (23 + 9) / 10 = 3 pages; an empty list still
			// counts as one page.
			int total = Math.max(1, (lines.size() + perPage - 1) / perPage);
			int page = args.length > (banks ? 1 : 2) ? Integer.parseInt(args[banks ? 1 : 2]) : 1;
			// Clamped into range: page 0 shows page 1, page 9 of 3 shows page 3.
			page = Math.min(Math.max(1, page), total);
			if (banks)
				send(player, SentenceType.LIST, "List.Banks", world.getName(), "" + page, "" + total);
			else
				send(player, SentenceType.BANK_LIST, "List.Clients", args[1], world.getName(), "" + page, "" + total);
			// Page 3 of 23 lines at 10 a page shows subList(20, 23); an empty list shows only the
			// header.
			for (String line : lines.subList((page - 1) * perPage, Math.min(lines.size(), page * perPage)))
				player.sendMessage(settings.getColor() + line);
			return;
		case "modify":
			// Two arguments show every value; exactly three, a key with no value, is invalid; four
			// set one value.
			if (args.length < 2 || args.length == 3)
				break;
			if (!allowed(player, "realbanks.modify", args[1]) || !found(player, bank, args[1]))
				return;
			BankSettings modified = bank.getSettings();
			String[] keys = { "AccountLimit", "EnterPermission", "LogTransactions", "EnterCost" };
			// The index picks both the setter and the matching entry of keys and values; an
			// unknown key with a value gives -1 and falls to the invalid reply.
			int key = args.length > 3 ? Arrays.asList("limit", "permission", "log", "cost").indexOf(args[2].toLowerCase()) : -1;
			if (key == 0)
				modified.setAccountLimit(Integer.parseInt(args[3]));
			else if (key == 1)
				modified.setEnterPermission(args[3]);
			else if (key == 2)
				modified.setLogTransactions(Boolean.parseBoolean(args[3]));
			else if (key == 3)
				modified.setEnterCost(Double.parseDouble(args[3]));
			else if (args.length > 3)
				break;
			// Read after the setter runs, so the reply shows the value as the settings now hold
			// it.
			Object[] values = { modified.getAccountsLimit(), modified.getEnterPermission(), modified.isLogTransactions(),
					modified.getEnterCost() };
			if (key >= 0) {
				send(player, SentenceType.VALUE, "Modify." + keys[key] + ".Done", String.valueOf(values[key]));
				return;
			}
			send(player, SentenceType.BANK, "Modify.Bank", args[1]);
			for (int i = 0; i < keys.length; i++)
				player.sendMessage(lang("Modify." + keys[i] + ".Name") + ": " + values[i]);
			return;
		case "connect":
		case "disconnect":
			boolean connect = args[0].equalsIgnoreCase("connect");
			if (connect && args.length < 2)
				break;
			// The block looked at, up to 5 blocks away; with a null set, only air is seen through.
			Block block = player.getTargetBlock((Set<Material>) null, 5);
			Bank connected = block == null ? null : manager.getConnectedBank(block);
			// Disconnect takes no bank argument; its permission is checked further on against the
			// bank the chest belongs to.
			if (connect && (!allowed(player, "realbanks.connect", args[1]) || !found(player, bank, args[1])))
				return;
			if (block == null || block.getType() != Material.CHEST)
				send(player, SentenceType.NORMAL, "Chest.NoChest");
			else if (connect && connected != null)
				send(player, SentenceType.BANK, "Chest.Connect.Already", connected.getName());
			else if (connect && pay(player, settings.getConnectCost())) {
				bank.getChests().add(block);
				send(player, SentenceType.BANK, "Chest.Connect.Done", args[1]);
			} else if (!connect && connected == null)
				send(player, SentenceType.NORMAL, "Chest.Disconnect.NotConnected");
			else if (!connect && allowed(player, "realbanks.connect", connected.getName())) {
				connected.getChests().remove(block);
				send(player, SentenceType.BANK, "Chest.Disconnect.Done", connected.getName());
			}
			return;
		case "edit":
		case "as":
			if (args.length < 3)
				break;
			if (!allowed(player, "realbanks." + args[0].toLowerCase(), args[1]) || !found(player, bank, args[1]))
				return;
			if (args[0].equalsIgnoreCase("as")) {
				// Kept until the sender's next right-click on a chest of this bank, where the
				// listener takes it out.
				bank.getAs().put(player.getName(), args[2]);
				send(player, SentenceType.BANK_CLIENT, "Bank.As.Done", args[1], args[2]);
				return;
			}
			// A 27-slot window titled "<bank> - <client>" with no chest behind it, so closing it
			// stores the content back without logging.
			Inventory window = plugin.getServer().createInventory(null, 27, args[1] + " - " + args[2]);
			if (bank.getAccount(args[2]) == null)
				send(player, SentenceType.BANK_CLIENT, "Bank.NotIn.Other", args[1], args[2]);
			else if (bank.openTransaction(player, null, bank.getAccount(args[2]), window) == null)
				send(player, SentenceType.NORMAL, "Chest.Transaction");
			else
				player.openInventory(window);
			return;
		case "link":
			if (args.length < 3)
				break;
			// link takes the world first and the bank second, so the bank node comes from the
			// third argument.
			if (!allowed(player, "realbanks.link", args[2]))
				return;
			World linked = plugin.getServer().getWorld(args[1]);
			if (linked == null)
				send(player, SentenceType.WORLD, "World.NotFound", args[1]);
			else if (plugin.getManager(linked).getBank(args[2]) == null || plugin.getManager(linked).isLink(args[2]))
				send(player, SentenceType.BANK_WORLD, "Bank.Link.NotFound", args[2], args[1]);
			else if (manager.getBank(args[2]) != null && !manager.isLink(args[2]))
				send(player, SentenceType.BANK, "Bank.Link.NotLink", args[2]);
			else if (manager.isLink(args[2]))
				send(player, SentenceType.BANK_WORLD, "Bank.Link.Already", args[2], args[1]);
			else if (pay(player, settings.getLinkCost())) {
				manager.link(args[2], linked);
				send(player, SentenceType.BANK_WORLD, "Bank.Link.Done", args[2], args[1]);
			}
			return;
		case "unlink":
			if (args.length < 2)
				break;
			if (!allowed(player, "realbanks.unlink", args[1]) || !found(player, bank, args[1]))
				return;
			if (!manager.isLink(args[1]))
				send(player, SentenceType.BANK, "Bank.Unlink.NotLink", args[1]);
			else {
				manager.unlink(args[1]);
				// The bank was looked up before the link was removed, so getWorld still names the
				// world it belongs to.
				send(player, SentenceType.BANK_WORLD, "Bank.Unlink.Done", args[1], bank.getWorld().getName());
			}
			return;
		case "reload":
			if (plugin.askPermissions(player, "realbanks.reload", true)) {
				// Saves every world, then loads settings and banks anew.
				plugin.reload();
				send(player, SentenceType.NORMAL, "Reload.Done");
			}
			return;
		}
		send(player, SentenceType.NORMAL, "Command.Invalid");
	}

	private static void send(Player player, SentenceType type, String node, String... args) {
		// The node is also the default sentence, so a missing entry shows the node itself.
		player.sendMessage(RealBanks.getInstance().getLang(type, node, node, args));
	}

	private static String lang(String node) {
		return RealBanks.getInstance().getLang(SentenceType.NORMAL, node, node, null);
	}

	/**
	 * The node, or the bank's own "realbanks.bank.<bank>" node; the player is told when neither is held.
	 */
	private static boolean allowed(Player player, String node, String bank) {
		// The bank node is checked silently first; only when the general node also fails is the
		// player told.
		return RealBanks.getInstance().askPermissions(player, "realbanks.bank." + bank, false)
				|| RealBanks.getInstance().askPermissions(player, node, true);
	}

	private static boolean found(Player player, Bank bank, String name) {
		if (bank == null)
			send(player, SentenceType.BANK, "Bank.NotFound", name);
		return bank != null;
	}

	/**
	 * Withdraws a cost; true when done, or when there is no cost or no economy to charge it.
	 */
	private static boolean pay(Player player, double cost) {
		Economy economy = RealBanks.getInstance().getEconomy();
		// A cost of zero or less is free.
		if (economy == null || cost <= 0)
			return true;
		if (!economy.hasAccount(player))
			send(player, SentenceType.NORMAL, "Eco.NeedAccount");
		else if (!economy.has(player, cost))
			send(player, SentenceType.VALUE, "Eco.NotEnough", String.valueOf(cost));
		else {
			economy.withdrawPlayer(player, cost);
			return true;
		}
		return false;
	}

	/**
	 * Asks the player to confirm a cost that would be charged; true when asked.
	 */
	private boolean askCost(Player player, boolean confirmed, double cost, ConfirmableRealBanksCommand command,
			Bank bank, OfflinePlayer client) {
		// Confirmed runs, free steps and servers without an economy go straight on; pay still does
		// the charging.
		if (confirmed || cost <= 0 || RealBanks.getInstance().getEconomy() == null)
			return false;
		send(player, SentenceType.VALUE, "Eco.Confirm", String.valueOf(cost));
		ask(player, command, bank, client);
		return true;
	}

	private void ask(Player player, ConfirmableRealBanksCommand command, Bank bank, OfflinePlayer client) {
		send(player, SentenceType.NORMAL, "Confirm.Ask");
		// Replaces any confirmation this player still had pending.
		confirmations.put(player.getName(), new RealBanksCommandConfirmation(player, command, bank, client));
	}
}
