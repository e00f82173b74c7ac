/*
 * Keeps the plugin's player-facing message templates in Language.yml inside the plugin folder and
 * fills their placeholders on request. load writes a full set of default templates only when the
 * file is absent, then reads the file into the config field. getLang must run after load, because
 * every lookup goes through that field. getLang picks a helper by SentenceType, and each helper
 * gets the template through getNormalLang, falling back to the caller's default sentence when the
 * node is missing. It then substitutes <bank>, <client>, <value>, <world>, <page> and <total> from
 * the positional args.
 */
package org.meldavan.RealBanks.Settings;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.meldavan.RealBanks.RealBanks;

public class LanguageSettings implements org.meldavan.RealBanks.api.Settings.LanguageSettings {

	/**
	 * Fixed at construction to Language.yml in the plugin folder, and used for both writing
	 * defaults and reading.
	 */
	private File file;
	/**
	 * Stays null until load runs; any getLang call before that throws a NullPointerException in
	 * getNormalLang.
	 */
	private YamlConfiguration config;

	/**
	 * Only resolves the path, which needs the RealBanks instance to exist already; nothing is read
	 * or written until load.
	 */
	public LanguageSettings() {
		this.file = new File(RealBanks.getInstance().getPluginFolder(),
				"Language.yml");
	}

	/**
	 * An existing file is never rewritten, so keys added to createLanguages later do not reach it,
	 * and those nodes resolve to the caller's default sentence instead. Calling load again rereads
	 * the file, replacing the previous templates.
	 */
	public void load() {
		if (!file.exists()) {
			// Creates the plugin folder on a first run, since createNewFile cannot create a file
			// whose parent directory is missing.
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
				RealBanks.getInstance().getLogger()
						.info("Languages Config not found, creating default ones");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after the try block, so defaults are written whether or not createNewFile
			// succeeded.
			createLanguages();
		}
		loadLanguages();
	}

	private void loadLanguages() {
		// Replaces the whole previous configuration; later lookups see only what is in the file
		// now.
		this.config = YamlConfiguration.loadConfiguration(file);
	}

	private void createLanguages() {
		// Loads the freshly created empty file, so every key below starts from an empty tree;
		// dotted keys such as Chest.Connect.Done become nested YAML sections.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

		// Angle-bracket tokens like <bank> in these texts are the placeholders that the get*Lang
		// helpers replace; a template and the SentenceType used with it must agree on which tokens
		// appear.
		config.set("Error.Inactive", "RealBanks is inactive in this World.");
		config.set("Error.Permissions",
				"You've not the Permissions to do that.");
		config.set("Chest.Break",
				"Please disconnect this chest from the <bank> Bank first.");
		config.set("Chest.Interact",
				"You must have an account in the <bank> Bank to interact with this chest.");
		config.set("Chest.Transaction",
				"This chest is already in a Transaction with another Player. Please wait...");
		config.set("Chest.NoChest",
				"You must target a chest to use this command.");
		config.set("Chest.Connect.Already",
				"This Chest is already connected to the <bank> Bank.");
		config.set("Chest.Connect.Done",
				"This chest is now connected to the <bank> Bank.");
		config.set("Chest.Disconnect.NotConnected",
				"This Chest is not connected to a Bank.");
		config.set("Chest.Disconnect.Done",
				"This chest is now disconnected from the <bank> Bank.");
		config.set("Command.Invalid",
				"Invalid Command. Try /rb for help.");
		config.set("Command.Title", "RealBanks Commands");
		config.set("Command.ManagerTitle", "RealBanks Manager Commands");
		config.set("Command.Manager", "See the Manager Commands.");
		config.set("Command.Create", "Create a RealBank.");
		config.set("Command.Delete", "Delete a RealBank.");
		config.set("Command.Connect",
				"Connect the Chest you're looking at to a RealBank.");
		config.set("Command.Disconnect",
				"Disconnect the Chest you're looking at from a RealBank.");
		config.set("Command.Subscribe.Self", "Subscribe to a RealBank.");
		config.set("Command.Subscribe.Other",
				"Subscribe a Client to a RealBank.");
		config.set("Command.Unsubscribe.Self", "Unsubscribe from a RealBank.");
		config.set("Command.Unsubscribe.Other",
				"Unsubscribe a Client from a RealBank.");
		config.set("Command.List.Banks",
				"List the RealBanks in this World.");
		config.set("Command.List.Clients", "List the Clients in the Bank.");
		config.set("Command.Modify", "Change Bank Settings Values.");
		config.set("Command.Edit",
				"Edit the Contents of the Account of the Client.");
		config.set("Command.As",
				"Open the chest of the Bank as if you were the Client.");
		config.set("Command.Send", "Send Items in your hand to a RealBank.");
		config.set("Command.Get", "Get Items from a RealBank to your hand.");
		config.set("Command.Link",
				"Create a Bank Frontage from another World.");
		config.set("Command.Unlink", "Delete the Bank Frontage.");
		config.set("Command.Reload", "Reload the RealBanks plugin");
		config.set("Bank.Create.Done",
				"<bank> Bank has been created.");
		config.set("Bank.Create.Already",
				"<bank> already exixts.");
		config.set("Bank.Delete.Link",
				"<bank> Bank is a link. It can't be deleted.");
		config.set("Bank.Delete.Done",
				"<bank> Bank has been deleted.");
		config.set("Bank.NotFound", "<bank> Bank does not exists.");
		config.set("Bank.NotIn.Self",
				"You're not registered in the <bank> Bank.");
		config.set("Bank.NotIn.Other",
				"<client> is not registered in the <bank> Bank.");
		config.set(
				"Bank.Delete.Confirm",
				"WARNING ! Deleting this bank will probably suppress all accounts and all the player's contents");
		config.set("Confirm.Ask",
				"Please Confirm with '/realbanks confirm");
		config.set("Client.NotFound",
				"<client> does not exists.");
		config.set("Bank.Subscribe.Self.Already",
				"You are already registered in the <bank> Bank.");
		config.set("Bank.Subscribe.Other.Already",
				"<client> is already registered in the <bank> Bank.");
		config.set("Bank.Subscribe.Full", "<bank> Bank is Full.");
		config.set("Bank.Subscribe.Permissions",
				"You don't have the Permissions to subscribe to the <bank> Bank.");
		config.set("Bank.Subscribe.Self.Done",
				"You've subscribed to the <bank> Bank.");
		config.set("Bank.Subscribe.Other.Done",
				"You've subscribed <client> to the <bank> Bank.");
		config.set("Bank.Unsubscribe.Self.Done",
				"You're no more in the <bank> Bank.");
		config.set("Bank.Unsubscribe.Other.Done",
				"<client> is no more in the <bank> Bank.");
		config.set(
				"Bank.Unsubscribe.Self.Confirm",
				"WARNING ! Unsubscribing will probably suppress your contents from this bank.");
		config.set(
				"Bank.Unsubscribe.Other.Confirm",
				"WARNING ! Unsubscribing will probably suppress <client>'s contents from this bank.");
		config.set("List.Banks",
				"RealBanks List in <world>, Page <page>/<total>");
		config.set("List.Available", "Available");
		config.set("List.Subscribed", "Subscribed");
		config.set("List.NotAvailable", "Not Available");
		config.set("List.Chests", "Chests");
		config.set("List.Accounts", "Accounts");
		config.set("List.Clients",
				"Clients List in <bank> in <world>, Page <page>/<total>");
		config.set("Modify.Bank", "<bank> Bank");
		config.set("Modify.AccountLimit.Name", "Account Limit");
		config.set("Modify.AccountLimit.Done",
				"Account Limit has been changed to <value>.");
		config.set("Modify.EnterPermission.Name", "Enter Permission");
		config.set("Modify.EnterPermission.Done",
				"Enter Permission have been changed to <value>.");
		config.set("Modify.LogTransactions.Name", "Log Transactions");
		config.set("Modify.LogTransactions.Done",
				"Log Transactions have been changed to <value>.");
		config.set("Modify.EnterCost.Name", "Enter Cost");
		config.set("Modify.EnterCost.Done",
				"Enter Cost have been changed to <value>.");
		config.set("Bank.As.Open",
				"You're opening this chest as if you were <client>.");
		config.set("Bank.As.Done",
				"You now see <bank> Bank accounts as if you were <client>.");
		config.set("Bank.Send.Nothing", "You hold nothing in your hand.");
		config.set("Bank.Send.Full",
				"Your account is full. Can't add nothing.");
		config.set("Bank.Send.Done",
				"You've send <value> to your account.");
		config.set("Bank.Get.HandNotEmpty", "Your hands are not empty.");
		config.set("Bank.Get.BadMaterial",
				"<value> Material does not exists.");
		config.set("Bank.Get.NotIn",
				"Can't get <value> from your account in <bank> Bank.");
		config.set("World.NotFound",
				"World <world> does not exists.");
		config.set("Bank.Link.NotLink",
				"<bank> Bank already exists and is not a linked Bank.");
		config.set("Bank.Link.NotFound",
				"<bank> Bank does not exists in <world>.");
		config.set("Bank.Link.Already",
				"<bank> Bank is already a Linked Bank in <world>.");
		config.set("Bank.Link.Done",
				"<bank> Bank is now linked from <world>.");
		config.set("Bank.Unlink.NotLink",
				"<bank> Bank is not a linked Bank.");
		config.set("Bank.Unlink.Done",
				"<bank> Bank has been unlinked from <world>.");
		config.set("Bank.Unlink.Confirm",
				"WARNING ! Unlinking this bank will disconnect all its chests.");
		config.set("Reload.Done", "Reload complete.");
		config.set("Eco.NeedAccount", "You need an Economy Account to do that.");
		config.set("Eco.NotEnough", 
				"You need <value> to do that.");
		config.set("Eco.Confirm",
				"WARNING ! You need <value> to do that.");
		// A failed save is only printed; load still goes on to read whatever is on disk.
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * args is positional, and the chosen type decides how many entries are read. Too few entries
	 * throw ArrayIndexOutOfBoundsException, extra entries are ignored, and NORMAL never touches
	 * args. A null entry makes String.replace throw a NullPointerException.
	 */
	@Override
	public String getLang(SentenceType type, String configNode,
	        String defaultSentence, String[] args) {
		switch (type) {
		case BANK:
			// For BANK, args[0] is the bank name.
			return this.getBankLang(configNode, defaultSentence, args[0]);
		case CLIENT:
			return this.getClientLang(configNode, defaultSentence, args[0]);
		case BANK_CLIENT:
			// For BANK_CLIENT, the order is bank, then client.
			return this.getBankClientLang(configNode, defaultSentence, args[0],
			        args[1]);
		case BANK_VALUE:
			// For BANK_VALUE, the order is bank, then value.
			return this.getBankValueLang(configNode, defaultSentence, args[0],
			        args[1]);
		case BANK_CLIENT_VALUE:
			// For BANK_CLIENT_VALUE, the order is bank, client, value.
			return this.getBankClientValueLang(configNode, defaultSentence,
			        args[0], args[1], args[2]);
		case BANK_WORLD:
			// For BANK_WORLD, the order is bank, then world.
			return this.getBankWorldLang(configNode, defaultSentence, args[0],
			        args[1]);
		case LIST:
			// For LIST, the order is world, page, total: List.Banks with {"world","2","3"} gives
			// "RealBanks List in world, Page 2/3".
			return this.getListLang(configNode, defaultSentence, args[0],
			        args[1], args[2]);
		case BANK_LIST:
			// For BANK_LIST, the order is bank, world, page, total: List.Clients with
			// {"Gold","world","1","4"} gives "Clients List in Gold in world, Page 1/4".
			return this.getBankListLang(configNode, defaultSentence, args[0],
			        args[1], args[2], args[3]);
		case VALUE:
			return this.getValueLang(configNode, defaultSentence, args[0]);
		case WORLD:
			return this.getWorldLang(configNode, defaultSentence, args[0]);
		case NORMAL:
			return this.getNormalLang(configNode, defaultSentence);
		default:
			// Reached by any SentenceType not listed above; the literal text is sent instead of a
			// template.
			return "ERROR in Languages";
		}
	}

	private String getBankLang(String configNode, String defaultSentence,
	        String bank) {
		// Base for every bank-combined helper; String.replace swaps every occurrence of the token,
		// and a template without the token is returned unchanged.
		String line = this.getNormalLang(configNode, defaultSentence);
		line = line.replace("<bank>", bank);
		return line;
	}

	private String getClientLang(String configNode, String defaultSentence,
	        String client) {
		String line = this.getNormalLang(configNode, defaultSentence);
		line = line.replace("<client>", client);
		return line;
	}

	private String getListLang(String configNode, String defaultSentence,
	        String world, String page, String total) {
		// Fills the three paging tokens in a fixed order after the lookup, for templates that have
		// no <bank> token.
		String line = this.getNormalLang(configNode, defaultSentence);
		line = line.replace("<world>", world);
		line = line.replace("<page>", page);
		line = line.replace("<total>", total);
		return line;
	}

	private String getValueLang(String configNode, String defaultSentence,
	        String value) {
		String line = this.getNormalLang(configNode, defaultSentence);
		line = line.replace("<value>", value);
		return line;
	}

	private String getNormalLang(String configNode, String defaultSentence) {
		// Returns defaultSentence only when the node is absent from the loaded file, so an empty
		// string in the file is used as-is.
		return config.getString(configNode, defaultSentence);
	}

	private String getBankClientLang(String configNode, String defaultSentence,
	        String bank, String client) {
		// Example: Bank.NotIn.Other with bank "Gold" and client "player1" gives "player1 is not
		// registered in the Gold Bank."
		String line = this.getBankLang(configNode, defaultSentence, bank);
		line = line.replace("<client>", client);
		return line;

	}

	private String getBankValueLang(String configNode, String defaultSentence,
	        String bank, String value) {
		// Example: Modify.AccountLimit.Done does not contain <bank>, so only <value> changes: with
		// value "10" it gives "Account Limit has been changed to 10."
		String line = this.getBankLang(configNode, defaultSentence, bank);
		line = line.replace("<value>", value);
		return line;
	}

	private String getBankListLang(String configNode, String defaultSentence,
	        String bank, String world, String page, String total) {
		String line = this.getBankLang(configNode, defaultSentence, bank);
		line = line.replace("<world>", world);
		line = line.replace("<page>", page);
		line = line.replace("<total>", total);
		return line;
	}

	private String getBankClientValueLang(String configNode,
	        String defaultSentence, String bank, String client, String value) {
		// Builds on the bank-and-client result and then fills <value> last.
		String line = this.getBankClientLang(configNode, defaultSentence, bank,
		        client);
		line = line.replace("<value>", value);
		return line;
	}

	private String getBankWorldLang(String configNode, String defaultSentence,
	        String bank, String world) {
		// Example: Bank.Link.Done with bank "Gold" and world "world_nether" gives "Gold Bank is
		// now linked from world_nether."
		String line = this.getBankLang(configNode, defaultSentence, bank);
		line = line.replace("<world>", world);
		return line;
	}

	private String getWorldLang(String configNode, String defaultSentence,
	        String world) {
		String line = this.getNormalLang(configNode, defaultSentence);
		line = line.replace("<world>", world);
		return line;
	}

}
