/*
 * Drives the plugin end to end through Server.run, feeding it scripted console lines and checking
 * both the printed replies and the files the plugin writes. Every script starts with the three
 * lines added by run, and gold adds a bank that alice creates and joins. A second run in the same
 * test starts the plugin again on the folder the first run left, which is how loading from disk is
 * tested.
 */
package org.meldavan.RealBanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.meldavan.RealBanks.api.Banks.BankAccount;
import org.meldavan.RealBanks.api.Events.RealBanksEvent;
import org.meldavan.RealBanks.api.Events.RealBanksTransactionCloseEvent;
import org.meldavan.RealBanks.api.Events.RealBanksTransactionOpenEvent;

/**
 * Each test drives the stand-in console on its own server folder, with alice an op and bob a plain
 * player, both in "world"; a Step among the lines runs when the console reaches it.
 */
public class RealBanksTest {

	/**
	 * JUnit makes a new empty folder for each test, and all run calls within one test share it.
	 */
	@TempDir
	File dir;

	/**
	 * Java code placed among the console lines; because run may throw IOException, a step can call
	 * read and write directly.
	 */
	interface Step {
		void run() throws IOException;
	}

	/**
	 * The joins and the op come first so that every script can use alice and bob. readLine
	 * consumes the iterator lazily, so each Step runs after all earlier lines have been handled
	 * and before any later one.
	 */
	private String run(Object... lines) throws Exception {
		Iterator<Object> next = Stream.concat(Stream.of("join alice", "op alice", "join bob"), Arrays.stream(lines)).iterator();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The backing StringReader is empty; the overridden readLine is the only source of lines.
		Server.run(dir, new String[] { "world", "nether" }, new BufferedReader(new StringReader("")) {
			@Override
			public String readLine() throws IOException {
				// Steps are run and passed over until a string turns up. Once the script is spent,
				// the null return ends the loop in Server.run, which then calls onDisable.
				for (Object line; next.hasNext();)
					if ((line = next.next()) instanceof String)
						return (String) line;
					else
						((Step) line).run();
				return null;
			}
		}, new PrintStream(out, true));
		// Server.run prints the stack trace of any RuntimeException that a line throws, and that
		// text holds the word Exception. A command that throws therefore fails the test here, with
		// the whole output as the message.
		assertFalse(out.toString().contains("Exception"), out.toString());
		return out.toString();
	}

	/**
	 * alice creates gold and subscribes to it before the given lines run, so she is its one
	 * client.
	 */
	private String gold(Object... lines) throws Exception {
		return run(Stream.concat(Stream.of("alice /rb create gold", "alice /rb subscribe gold"), Arrays.stream(lines)).toArray());
	}

	/**
	 * Paths are under plugins/RealBanks, the folder Server.run gives the plugin from the name in
	 * plugin.yml.
	 */
	private File file(String path) {
		return new File(dir, "plugins/RealBanks/" + path);
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The parent folders are made first, since a test may write a world file before any start has
	 * created them.
	 */
	private void write(String path, String text) throws IOException {
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Each expected piece only has to occur somewhere in the text, in any order; on failure, the
	 * message shows the missing piece and the full text.
	 */
	private static void has(String text, String... expected) {
		for (String line : expected)
			assertTrue(text.contains(line), line + " in\n" + text);
	}

	@Test
	void startWritesDefaultsAndRestartLoadsBanks() throws Exception {
		// The first run leaves 5 STONE in alice's account. The later run starts the plugin again,
		// so list and get can only succeed on what was loaded from disk.
		gold("alice hold STONE 5", "alice /rb send gold");
		// read throws if a file is missing, so start must have written all three default files,
		// one of them per world.
		has(read("Language.yml") + read("world.yml") + read("nether.yml"), "Inactive: RealBanks is inactive", "ScheduleSaveTime: -1");
		has(run("alice /rb list gold", "alice /rb get gold STONE 5", "alice show"), "[alice] alice", "[alice] hand: 5 STONE");
	}

	@Test
	void helpListsShowWhatThePlayerMayRun() throws Exception {
		// An empty run writes the default Language.yml, so the edit below has text to replace.
		run();
		write("Language.yml", read("Language.yml").replace("Create a Bank Frontage from another World.", "Link it."));
		String out = run("bob /rb", "alice /rb manager");
		has(out, "[bob] ===[ RealBanks Commands ]===", "[alice] /realbanks link [world] [bank] : Link it.");
		// bob holds no permission, so create must be left out of his help.
		assertFalse(out.contains("[bob] /realbanks create"));
	}

	@Test
	void createAsksToConfirmItsCostAndChargesIt() throws Exception {
		// This is written before the first start, and a CreateCost of 10 makes create ask for a
		// confirm first.
		write("world.yml", "Eco:\n  CreateCost: 10.0\n");
		// The confirms first fail with no economy account and then with 5 against a cost of 10.
		// With 15, the confirmed create succeeds and leaves alice with 15 - 10 = 5.0, and a later
		// create is refused because gold exists.
		has(run("alice /rb create gold", "alice /rb confirm", "money alice 5", "alice /rb confirm", "alice /rb create gold",
				"alice /rb confirm", "money alice 15", "alice /rb create gold", "alice /rb confirm", "money alice", "alice /rb create gold"),
				"[alice] WARNING ! You need 10.0 to do that.", "[alice] You need an Economy Account", "[alice] You need 10.0 to do that.",
				"[alice] gold Bank has been created.", "alice has 5.0", "[alice] gold already exixts.");
		// Bank settings live in <world>/<bank>.yml, apart from the save file under Saves.
		assertTrue(file("world/gold.yml").exists());
	}

	@Test
	void deleteRemovesTheBankAndItsFilesOnConfirm() throws Exception {
		// gold is made in one start and deleted in the next, so delete works on a bank loaded from
		// disk.
		gold();
		has(run("alice /rb delete gold", "alice /rb confirm", "alice /rb delete gold", "alice /rb delete silver"), "WARNING ! Deleting",
				"gold Bank has been deleted.", "gold Bank does not exists.", "silver Bank does not exists.");
		// A confirmed delete removes both the settings file and the save.
		assertFalse(file("world/gold.yml").exists() || file("world/Saves/gold.yml").exists());
	}

	@Test
	void subscribeChecksClientLimitAndPermission() throws Exception {
		// carol never joined, so she is unknown, and bob lacks gold.enter. alice then adds bob, so
		// a limit of 2 is already reached and dave is refused as Full even with both permissions.
		has(gold("alice /rb subscribe gold", "alice /rb subscribe gold carol", "alice /rb modify gold permission gold.enter",
				"perm bob realbanks.subscribe", "bob /rb subscribe gold", "bob /rb subscribe gold alice", "alice /rb subscribe gold bob",
				"alice /rb subscribe gold bob", "alice /rb modify gold limit 2", "join dave", "perm dave realbanks.subscribe",
				"perm dave gold.enter", "dave /rb subscribe gold"), "You've subscribed to the gold Bank.",
				"You are already registered in the gold Bank.", "carol does not exists.",
				"[bob] You don't have the Permissions to subscribe to the gold Bank.", "[bob] You've not the Permissions to do that.",
				"You've subscribed bob to the gold Bank.", "bob is already registered in the gold Bank.", "[dave] gold Bank is Full.");
	}

	@Test
	void unsubscribeAsksAndConfirmRunsOnlyTheNewestPending() throws Exception {
		// The unsubscribe queued after the delete replaces it, so the first confirm runs only the
		// unsubscribe and the second finds nothing pending.
		String out = run("alice /rb create gold", "alice /rb unsubscribe gold", "alice /rb subscribe gold", "alice /rb delete gold",
				"alice /rb unsubscribe gold", "alice /rb confirm", "alice /rb confirm", "alice /rb list gold");
		has(out, "You're not registered in the gold Bank.", "WARNING ! Unsubscribing will probably suppress your",
				"You're no more in the gold Bank.", "Invalid Command", "Clients List in gold");
		// The client list no longer shows alice, and gold was never deleted.
		assertFalse(out.contains("[alice] alice") || out.contains("deleted"));
	}

	@Test
	void sendAndGetMoveItemsBetweenHandAndAccount() throws Exception {
		// A stack of 1729 is refused as too much for the account, while 70 go in and empty the
		// hand. A get needs an empty hand and a known material. 71 is more than the 70 stored, and
		// a get with no amount hands over 64 of them.
		has(gold("alice /rb send gold", "alice hold STONE 1729", "alice /rb send gold", "alice hold STONE 70", "alice /rb send gold",
				"alice show", "alice hold DIRT 1", "alice /rb get gold STONE", "alice hold nothing", "alice /rb get gold FOO",
				"alice /rb get gold STONE 71", "alice /rb get gold STONE", "alice show", "bob /rb send gold"), "You hold nothing",
				"Your account is full", "You've send 70 STONE", "[alice] hand: nothing", "Your hands are not empty",
				"FOO Material does not exists", "Can't get 71 STONE from your account in gold Bank.", "[alice] hand: 64 STONE",
				"[bob] You've not the Permissions");
	}

	@Test
	void listPagesBanksAndClients() throws Exception {
		// gold and b1 to b5 make six banks, which fill two pages; gold shows 1 of its default 10
		// accounts.
		has(gold("alice /rb create b1", "alice /rb create b2", "alice /rb create b3", "alice /rb create b4", "alice /rb create b5",
				"alice /rb list 2", "alice /rb list gold"), "RealBanks List in world, Page 2/2",
				"[alice] gold - Subscribed - 0 Chests - 1/10 Accounts", "Clients List in gold in world, Page 1/1", "[alice] alice");
	}

	@Test
	void connectDisconnectAndBreakChests() throws Exception {
		// alice's target is the same Block object before and after the chest is placed, so the
		// second connect sees a chest where the first saw none.
		has(gold("alice look 1 2 3", "alice /rb connect gold", "chest world 1 2 3", "alice /rb connect gold", "alice /rb connect gold",
				"bob break 1 2 3", "alice /rb disconnect", "alice /rb disconnect"), "You must target a chest",
				"This chest is now connected to the gold Bank.", "This Chest is already connected to the gold Bank.",
				"[bob] Please disconnect this chest from the gold Bank first.", "now disconnected from the gold Bank",
				"This Chest is not connected to a Bank.");
	}

	@Test
	void chestShowsTheOpenersAccountAndLogsChanges() throws Exception {
		// The chest is used by both players in turn. bob's try while alice has it open is refused,
		// and each opening shows only the opener's own account.
		String out = gold("alice /rb subscribe gold bob", "alice /rb modify gold log true", "chest world 1 2 3", "alice look 1 2 3",
				"alice /rb connect gold", "bob open 1 2 3", "bob put 0 DIRT 1", "bob close", "alice open 1 2 3", "alice put 0 STONE 10",
				"bob open 1 2 3", "alice close", "alice open 1 2 3", "alice show", "alice put 0 STONE 4", "alice close", "bob open 1 2 3",
				"bob show");
		has(out, "already in a Transaction", "[alice] slot 0: 10 STONE", "[bob] slot 0: 1 DIRT");
		// The chest must not carry bob's DIRT over to alice.
		assertFalse(out.contains("[alice] slot 0: 1 DIRT"));
		// Logging was on before any change. alice's 10 STONE is logged as an ADD, and cutting them
		// to 4 as a REMOVE of 6; bob's entry names his account and the chest's position.
		has(read("world/Logs/gold.log"), "ADD    10 STONE", "REMOVE 6 STONE", "bob - bob'account : 1,2,3");
	}

	@Test
	void modifyShowsAndSetsTheBankSettings() throws Exception {
		has(gold("alice /rb modify gold", "alice /rb modify gold limit -5", "alice /rb modify gold permission gold.enter",
				"alice /rb modify gold log true", "alice /rb modify gold cost 2.5", "alice /rb modify gold limit x", "bob /rb modify gold",
				"perm bob realbanks.bank.gold", "bob /rb modify gold"), "[alice] gold Bank", "[alice] Account Limit: 10",
				"Account Limit has been changed to 5.", "Enter Permission have been changed to gold.enter.",
				"Log Transactions have been changed to true.", "Enter Cost have been changed to 2.5.", "Invalid Command",
				"[bob] You've not the Permissions", "[bob] Enter Cost: 2.5");
		has(read("world/gold.yml"), "AccountsLimit: 5");
	}

	@Test
	void editAndAsOpenAClientsAccount() throws Exception {
		// alice edits bob's account through the edit window, then opens the chest as bob.
		String out = gold("alice /rb subscribe gold bob", "chest world 1 2 3", "alice look 1 2 3", "alice /rb connect gold",
				"alice /rb edit gold bob", "alice put 3 DIRT 2", "alice close", "alice /rb as gold bob", "alice open 1 2 3", "alice show",
				"alice close", "alice open 1 2 3", "alice show");
		has(out, "You now see gold Bank accounts as if you were bob.", "You're opening this chest as if you were bob.");
		// There is exactly one match: only the opening right after as shows bob's 2 DIRT, and the
		// next one is alice's own account. The -1 limit keeps the empty piece after a match at the
		// very end, so such a match still counts.
		assertEquals(1, out.split("slot 3: 2 DIRT", -1).length - 1);
	}

	@Test
	void linkShowsABankInAnotherWorldUntilUnlinked() throws Exception {
		// From nether, alice links gold from world and connects a nether chest to it. Links to an
		// unknown bank or world fail, the link itself can't be deleted, and her 3 DIRT go into her
		// gold account.
		has(gold("chest nether 5 5 5", "alice goto nether", "alice look 5 5 5", "alice /rb link world gold", "alice /rb link world gold",
				"alice /rb link world silver", "alice /rb link end gold", "alice /rb connect gold", "alice /rb delete gold",
				"alice open 5 5 5", "alice put 0 DIRT 3", "alice close"), "gold Bank is now linked from world.",
				"gold Bank is already a Linked Bank in world.", "silver Bank does not exists in world.", "World end does not exists.",
				"now connected to the gold Bank", "gold Bank is a link. It can't be deleted.");
		// A new start builds fresh in-memory worlds, so the chest must be placed again. Seeing the
		// 3 DIRT shows that the link, the connection and the items all came back from disk.
		has(run("chest nether 5 5 5", "alice goto nether", "alice open 5 5 5", "alice show", "alice close", "alice /rb unlink gold",
				"alice /rb unlink gold"), "[alice] slot 0: 3 DIRT", "gold Bank has been unlinked from world.", "gold Bank does not exists.");
		// After the unlink, gold's save in world no longer mentions nether.
		assertFalse(read("world/Saves/gold.yml").contains("nether"));
	}

	@Test
	void reloadReadsTheFilesAgain() throws Exception {
		// bob is refused. The Step flips Active in world.yml while the server runs, and after
		// alice's reload, list reports the world inactive while the bare command still shows help.
		has(run("alice /rb create gold", "bob /rb reload", (Step) () -> write("world.yml", read("world.yml").replace("Active: true",
				"Active: false")), "alice /rb reload", "alice /rb list", "alice /rb"), "[bob] You've not the Permissions",
				"[alice] Reload complete.", "RealBanks is inactive in this World.", "[alice] ===[ RealBanks Commands ]===");
	}

	@Test
	void scheduledSaveRunsEveryScheduleSaveTime() throws Exception {
		// This is written before start, so the task is scheduled with 5; each wait moves the clock
		// 20 ticks per second and runs the tasks that fall due.
		write("world.yml", "ScheduleSaveTime: 5\n");
		// No save exists at 4 seconds, and one exists by 6.
		gold("wait 4", (Step) () -> assertFalse(file("world/Saves/gold.yml").exists()), "wait 2",
				(Step) () -> has(read("world/Saves/gold.yml"), "alice"));
	}

	@Test
	void otherPluginsUseAccountsAndEventsThroughTheApi() throws Exception {
		List<RealBanksEvent> events = new ArrayList<RealBanksEvent>();
		// The Step runs mid-script, after connect, and calls the account API with no acting
		// player.
		has(gold("chest world 1 2 3", "alice look 1 2 3", "alice /rb connect gold", (Step) () -> {
			RealBanks plugin = RealBanks.getInstance();
			BankAccount account = plugin.getWorldSettings(plugin.getServer().getWorld("world")).getWorldManager().getBank("gold")
					.getAccount("alice");
			assertTrue(account.addItem(new ItemStack(Material.STONE, 5), null, "api"));
			// Removing 6 when only 5 are stored fails and leaves the 5 in slot 0.
			assertFalse(account.removeItem(new ItemStack(Material.STONE, 6), null, "api"));
			assertEquals(5, account.getContentClone()[0].getAmount());
			// The recorder is registered only now, so it sees just the open and the close that
			// follow.
			plugin.getServer().getPluginManager().registerEvents(new Recorder(events), plugin);
		}, "alice open 1 2 3", "alice show", "alice close"), "[alice] slot 0: 5 STONE");
		assertTrue(events.get(0) instanceof RealBanksTransactionOpenEvent && events.get(1) instanceof RealBanksTransactionCloseEvent);
	}

	/**
	 * It handles the base event type, so under Server.callEvent it receives both open and close
	 * events.
	 */
	public static class Recorder implements Listener {
		private List<RealBanksEvent> events;

		Recorder(List<RealBanksEvent> events) {
			this.events = events;
		}

		@EventHandler
		public void on(RealBanksEvent event) {
			events.add(event);
		}
	}
}
