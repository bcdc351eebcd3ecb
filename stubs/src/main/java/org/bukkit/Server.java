// Stand-in for a Minecraft server and its API: not a server. It loads the plugin jars in
// plugins/, keeps one world (level-name in server.properties) and the online players, ticks
// every 50 ms and reads console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final World world = new World();
	private final CommandSender console = new CommandSender(true);
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private final Properties properties = new Properties();
	private long currentTick;

	private static class Task {
		final Plugin plugin;
		final Runnable run;
		final long period;
		long next;

		Task(Plugin plugin, Runnable run, long next, long period) {
			this.plugin = plugin;
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}

	public Server() {
		Bukkit.server = this;
		try (FileReader in = new FileReader("server.properties")) {
			properties.load(in);
		} catch (IOException e) {
			// No file: the world keeps its default name.
		}
	}

	public World getWorld(String name) {
		return name.equals(properties.getProperty("level-name", "world")) ? world : null;
	}

	/** The main world comes first. */
	public List<World> getWorlds() {
		return List.of(world);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/** The stand-in is its own plugin manager. */
	public Server getPluginManager() {
		return this;
	}

	/** The stand-in is its own scheduler. */
	public Server getScheduler() {
		return this;
	}

	/** Loads and enables the plugin in a jar or classes folder. */
	public synchronized void load(File file) {
		JavaPlugin plugin = JavaPlugin.load(this, file);
		plugins.add(plugin);
		plugin.onEnable();
	}

	private void disable(JavaPlugin plugin) {
		plugin.onDisable();
		plugins.remove(plugin);
		listeners.values().removeIf(owner -> owner == plugin);
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/** Disables every plugin and loads it again from its file, with fresh classes. */
	public synchronized void reload() {
		for (JavaPlugin plugin : new ArrayList<>(plugins)) {
			disable(plugin);
			load(plugin.getFile());
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Hands the event to every @EventHandler method whose parameter takes it. */
	public synchronized void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	/** Runs the task in a tick after delay ticks, then every period ticks. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, currentTick + delay, period));
		return tasks.size();
	}

	/** One server tick: every task that is due runs. */
	public synchronized void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.next <= currentTick) {
				task.next += task.period;
				task.run.run();
			}
		}
	}

	/** Runs one console line. */
	public synchronized void console(String line) throws ReflectiveOperationException {
		String[] word = line.trim().split("\\s+");
		switch (word[0]) {
			case "summon" -> world.spawn(EntityType.valueOf(word[1].toUpperCase()));
			case "join" -> players.put(word[1], new Player(word[1], world));
			case "op" -> player(word[1]).setOp(true);
			case "as" -> dispatch(player(word[1]), Arrays.copyOfRange(word, 2, word.length));
			case "redstone" -> {
				Block block = world.getBlockAt(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]));
				for (int i = Integer.parseInt(word[4]); i > 0; i--) {
					callEvent(new BlockRedstoneEvent(block));
				}
			}
			default -> dispatch(console, word);
		}
	}

	private Player player(String name) {
		return Objects.requireNonNull(players.get(name), "No player " + name + " is online.");
	}

	private void dispatch(CommandSender sender, String[] word) {
		for (JavaPlugin plugin : plugins) {
			Command command = plugin.getCommand(word[0]);
			if (command != null) {
				command.execute(sender, word[0], Arrays.copyOfRange(word, 1, word.length));
				return;
			}
		}
		System.out.println("Unknown command: " + word[0]);
	}

	/** Run in a folder that holds plugins/*.jar and server.properties. */
	public static void main(String[] args) throws IOException {
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				server.load(jar);
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
		}
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				server.tick();
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!line.isBlank()) {
					server.console(line);
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		synchronized (server) {
			new ArrayList<>(server.plugins).forEach(server::disable);
		}
	}
}
