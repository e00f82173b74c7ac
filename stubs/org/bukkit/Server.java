// Stand-in for the Bukkit server: a console that enables the plugin of plugin.yml, plays the server's
// part with an in-memory economy, and reads the lines of the README's console verbs.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager, BukkitScheduler, ServicesManager, Economy {
	private final PrintStream out;
	private final List<World> worlds = new ArrayList<World>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final List<PluginCommand> commands = new ArrayList<PluginCommand>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<long[]> taskTimes = new ArrayList<long[]>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final Map<String, Double> balances = new HashMap<String, Double>();
	private long tick;

	private Server(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		run(new File(System.getProperty("server.dir", "target/server")), args.length > 0 ? args : new String[] { "world" },
				new BufferedReader(new InputStreamReader(System.in)), System.out);
	}

	@SuppressWarnings("unchecked")
	public static void run(File dir, String[] worldNames, BufferedReader in, PrintStream out) throws Exception {
		Server server = new Server(out);
		for (String name : worldNames)
			server.worlds.add(new World(name));
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) yml.get("commands")).entrySet())
			server.commands.add(new PluginCommand(command.getKey(), (List<String>) command.getValue().get("aliases")));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.init(server, new File(dir, "plugins" + File.separator + yml.get("name")));
		plugin.onEnable();
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			try {
				server.handle(line.trim().split(" +"));
			} catch (RuntimeException e) {
				e.printStackTrace(out);
			}
		plugin.onDisable();
	}

	private void handle(String[] words) {
		switch (words[0]) {
		case "":
			return;
		case "join":
			getOfflinePlayer(words[1]).world = words.length > 2 ? getWorld(words[2]) : worlds.get(0);
			return;
		case "op":
			getOfflinePlayer(words[1]).op = true;
			return;
		case "perm":
			getOfflinePlayer(words[1]).permissions.add(words[2]);
			return;
		case "money":
			if (words.length > 2)
				balances.put(words[1], Double.valueOf(words[2]));
			out.println(words[1] + " has " + balances.get(words[1]));
			return;
		case "chest":
			getWorld(words[1]).getBlockAt(number(words[2]), number(words[3]), number(words[4])).setType(Material.CHEST);
			return;
		case "wait":
			tick += 20 * Long.parseLong(words[1]);
			for (int i = 0; i < tasks.size(); i++)
				for (long[] time = taskTimes.get(i); time[0] <= tick; time[0] += time[1])
					tasks.get(i).run();
			return;
		}
		Player player = getOfflinePlayer(words[0]);
		String[] args = Arrays.copyOfRange(words, 2, words.length);
		if (words[1].startsWith("/")) {
			PluginCommand command = getPluginCommand(words[1].substring(1));
			if (command != null)
				command.execute(player, words[1].substring(1), args);
			return;
		}
		Block block = words[1].matches("look|open|break") ? player.world.getBlockAt(number(args[0]), number(args[1]), number(args[2])) : null;
		switch (words[1]) {
		case "goto":
			player.world = getWorld(args[0]);
			break;
		case "look":
			player.target = block;
			break;
		case "hold":
			player.hand = args[0].equals("nothing") ? null : new ItemStack(Material.valueOf(args[0]), number(args[1]));
			break;
		case "open":
			PlayerInteractEvent interact = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block);
			callEvent(interact);
			if (!interact.isCancelled() && block.getState() != null)
				player.open = ((Chest) block.getState()).getInventory();
			break;
		case "put":
			player.open.getContents()[number(args[0])] = number(args[2]) == 0 ? null : new ItemStack(Material.valueOf(args[1]), number(args[2]));
			break;
		case "show":
			for (int i = 0; player.open != null && i < player.open.getContents().length; i++)
				if (player.open.getContents()[i] != null)
					player.sendMessage("slot " + i + ": " + describe(player.open.getContents()[i]));
			player.sendMessage("hand: " + (player.hand == null ? "nothing" : describe(player.hand)));
			break;
		case "close":
			if (player.open != null)
				callEvent(new InventoryCloseEvent(player, player.open));
			player.open = null;
			break;
		case "break":
			BlockBreakEvent breaking = new BlockBreakEvent(block, player);
			callEvent(breaking);
			if (!breaking.isCancelled())
				block.setType(Material.AIR);
			break;
		default:
			out.println("Unknown console line");
		}
	}

	private static int number(String text) {
		return Integer.parseInt(text);
	}

	private static String describe(ItemStack stack) {
		return stack.getAmount() + " " + stack.getType();
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		for (World world : worlds)
			if (world.getName().equals(name))
				return world;
		return null;
	}

	public Player getOfflinePlayer(String name) {
		if (!players.containsKey(name))
			players.put(name, new Player(name, out));
		return players.get(name);
	}

	public PluginCommand getPluginCommand(String name) {
		for (PluginCommand command : commands)
			if (command.matches(name))
				return command;
		return null;
	}

	/**
	 * Owner and title are ignored and the size is not checked, whereas Bukkit's createInventory
	 * rejects a size that is not a multiple of 9.
	 */
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	/**
	 * Only stores the listener, whereas Bukkit resolves each handler's event class to its static
	 * HandlerList and throws for a class that has none.
	 */
	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	@Override
	public void callEvent(Event event) {
		// Every annotated method whose parameter type accepts the event runs, in registration
		// order. Bukkit instead orders handlers by priority, honours ignoreCancelled, and logs a
		// handler's exception rather than throwing it.
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
	}

	/**
	 * The plugin is ignored and the task count serves as the id; tasks run only when a wait line
	 * advances the clock, not on real server ticks.
	 */
	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		taskTimes.add(new long[] { tick + delay, period });
		return tasks.size();
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return service.isInstance(this) ? new RegisteredServiceProvider<T>(service.cast(this)) : null;
	}

	@Override
	public boolean hasAccount(OfflinePlayer player) {
		return balances.containsKey(player.getName());
	}

	@Override
	public boolean has(OfflinePlayer player, double amount) {
		return hasAccount(player) && balances.get(player.getName()) >= amount;
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		balances.put(player.getName(), balances.get(player.getName()) - amount);
		return new EconomyResponse();
	}
}
