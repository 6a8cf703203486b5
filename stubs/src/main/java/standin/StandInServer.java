// Stand-in server (not a Minecraft server): players, the console, commands, events, scoreboards, repeating
// tasks and the blocks around the players, enough for a plug-in to run. Its main method is the console program:
// java -jar stubs.jar <plug-in jar> [server folder], then lines on standard input (see run).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager {
	private final File root;
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();
	private final List<long[]> taskTimes = new ArrayList<>();
	private final List<Runnable> tasks = new ArrayList<>();
	private final List<StandInPlayer> players = new ArrayList<>();
	private final Map<List<Integer>, StandInBlock> blocks = new HashMap<>();
	private long ticks;
	/** Every command the server ran, as "sender: command". */
	public final List<String> dispatched = new ArrayList<>();
	public final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println("[to CONSOLE] " + message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	/** A server whose folder is root: plug-ins keep their data in root/plugins/<name>. */
	public StandInServer(File root) {
		this.root = root;
		Bukkit.setServer(this);
		plugins.put("WorldGuard", worldGuard);
	}

	/** Loads a plug-in from its jar or classes folder and enables it. */
	public JavaPlugin load(File jarOrFolder) throws Exception {
		File pluginsFolder = new File(root, "plugins");
		pluginsFolder.mkdirs();
		JavaPlugin plugin = JavaPluginLoader.load(jarOrFolder, pluginsFolder);
		plugins.put(plugin.getName(), plugin);
		plugin.onEnable();
		return plugin;
	}

	/**
	 * One console line: "join <name> [uuid]"; "<name>: <text>" (a player types a command or chats);
	 * "place <name> <material>" or "click <name> <material>" (on the block in front of the player, 0 64 2);
	 * "protect <x> <y> <z>" (WorldGuard protects that block); else a console command.
	 */
	public synchronized void run(String line) {
		String[] words = line.trim().split(" ");
		int colon = line.indexOf(": ");
		StandInPlayer speaker = colon > 0 ? player(line.substring(0, colon)) : null;
		StandInPlayer player = player(words.length > 1 ? words[1] : "");
		if (words[0].equals("join")) {
			join(words[1], words.length > 2 ? UUID.fromString(words[2])
					: UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)));
		} else if (words[0].equals("protect")) {
			worldGuard.protect(blockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])));
		} else if (words[0].equals("place") && player != null) {
			StandInBlock block = blockAt(0, 64, 2);
			Material before = block.type;
			block.type = material(words[2]);
			if (!passes(new BlockPlaceEvent(block, player))) {
				block.type = before;
			}
		} else if (words[0].equals("click") && player != null) {
			StandInBlock block = blockAt(0, 64, 2);
			block.type = material(words[2]);
			passes(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
		} else if (speaker != null) {
			player = speaker;
			String text = line.substring(colon + 2);
			if (text.startsWith("/")) {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
				if (passes(event)) {
					dispatchCommand(player, event.getMessage().substring(1));
				}
			} else {
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
				if (passes(event)) {
					for (StandInPlayer online : players) {
						online.sendMessage("<" + player.getName() + "> " + event.getMessage());
					}
				}
			}
		} else {
			ServerCommandEvent event = new ServerCommandEvent(line);
			if (passes(event)) {
				dispatchCommand(console, event.getCommand());
			}
		}
		players.forEach(StandInPlayer::showSidebar);
	}

	/** Fires the event; false, and printed, when a handler cancelled it (or refused a placed block). */
	private boolean passes(Event event) {
		callEvent(event);
		boolean cancelled = event instanceof BlockPlaceEvent ? !((BlockPlaceEvent) event).canBuild()
				: ((Cancellable) event).isCancelled();
		if (cancelled) {
			System.out.println("(" + event.getClass().getSimpleName() + " cancelled)");
		}
		return !cancelled;
	}

	/** The material a console line names: a name in any case, or a numeric id. */
	private static Material material(String word) {
		return word.matches("\\d+") ? Material.getMaterial(Integer.parseInt(word)) : Material.getMaterial(word.toUpperCase());
	}

	private void join(String name, UUID uuid) {
		StandInPlayer player = new StandInPlayer(name, uuid);
		players.add(player);
		callEvent(new PlayerJoinEvent(player));
	}

	/** The player who joined under that name, or null. */
	public StandInPlayer player(String name) {
		for (StandInPlayer player : players) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		return null;
	}

	public StandInBlock blockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new StandInBlock(this, x, y, z));
	}

	/** Calls every handler that takes this event; a handler's exception is printed and the others still run. */
	private void callEvent(Event event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				} catch (ReflectiveOperationException e) {
					System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + method + ":");
					(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(System.out);
				}
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Object[] { listener, method });
			}
		}
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Prints and keeps the command; "op <name>" and "deop <name>" set that player's op. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		dispatched.add(sender.getName() + ": " + commandLine);
		System.out.println("[dispatch] " + sender.getName() + ": " + commandLine);
		String[] words = commandLine.split(" ");
		for (StandInPlayer player : players) {
			if (words.length > 1 && player.getName().equalsIgnoreCase(words[1])
					&& (words[0].equals("op") || words[0].equals("deop"))) {
				player.setOp(words[0].equals("op"));
			}
		}
		return true;
	}

	@Override
	public synchronized int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		taskTimes.add(new long[] { ticks + delay, period });
		tasks.add(task);
		return tasks.size();
	}

	/** A repeating task whose second time never comes. */
	@Override
	public synchronized int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return scheduleSyncRepeatingTask(plugin, task, 1, Long.MAX_VALUE / 2);
	}

	/** Lets that many ticks pass, running each repeating task whose time has come. */
	public synchronized void tick(int count) {
		for (int i = 0; i < count; i++) {
			ticks++;
			for (int t = 0; t < tasks.size(); t++) {
				if (taskTimes.get(t)[0] <= ticks) {
					taskTimes.get(t)[0] += taskTimes.get(t)[1];
					tasks.get(t).run();
				}
			}
			players.forEach(StandInPlayer::showSidebar);
		}
	}

	@Override
	public Collection<StandInPlayer> getOnlinePlayers() {
		return Collections.unmodifiableList(players);
	}

	@Override
	public OfflinePlayer[] getOfflinePlayers() {
		return players.toArray(new OfflinePlayer[0]);
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public ScoreboardManager getScoreboardManager() {
		return this;
	}

	@Override
	public Scoreboard getNewScoreboard() {
		return new StandInScoreboard();
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public File getUpdateFolderFile() {
		return new File(root, "plugins/update");
	}

	/** The console program: loads the plug-in, lets 20 ticks pass a second and runs each line typed. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "server"));
		server.load(new File(args[0]));
		Thread ticker = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
				server.tick(1);
			}
		});
		ticker.setDaemon(true);
		ticker.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.trim().isEmpty()) {
				System.out.println("> " + line);
				server.run(line);
			}
		}
	}
}
