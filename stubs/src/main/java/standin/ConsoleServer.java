/*
 * Stand-in for a Bukkit server, not a Minecraft server: it loads plugins from their plugin.yml,
 * runs 20 ticks a second, and reads console lines that raise the events which players cause.
 * README.md lists the lines.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler {
	private final PrintStream out;
	private final Sender console;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Sender> online = new LinkedHashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final List<Registration> listeners = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private long ticks;
	private int lastTaskId;

	public ConsoleServer(PrintStream out) {
		this.out = out;
		console = new Sender("CONSOLE", true);
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		System.setOut(out);
		ConsoleServer server = new ConsoleServer(out);
		for (String jar : args) {
			JavaPlugin plugin = server.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() },
					ConsoleServer.class.getClassLoader()));
			server.enablePlugin(plugin);
			out.println("Enabled " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion());
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;)
					lines.add(line);
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long next = System.nanoTime();
		while (true) {
			for (String line; (line = lines.poll()) != null;) {
				if (!server.console(line))
					System.exit(0);
			}
			server.tick();
			next += 50_000_000L;
			Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
		}
	}

	/**
	 * Loads the plugin that the loader's plugin.yml names, with its data folder plugins/NAME/.
	 */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(stream);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
				.getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File("plugins", description.getName()));
		plugins.add(plugin);
		return plugin;
	}

	/**
	 * Carries out one console line; false once the line stops the server.
	 */
	public boolean console(String line) {
		String[] words = line.trim().split(" ", 3);
		String name = words.length > 1 ? words[1] : "";
		Sender player = online.getOrDefault(name, new Sender(name, false));
		switch (words[0]) {
		case "join" -> {
			callEvent(new PlayerLoginEvent(player, PlayerLoginEvent.Result.ALLOWED, null));
			online.put(name, player);
			PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
			callEvent(event);
			broadcastMessage(event.getJoinMessage());
		}
		case "login" -> {
			boolean whitelist = words.length > 2 && words[2].equals("whitelist");
			PlayerLoginEvent event = whitelist
					? new PlayerLoginEvent(player, PlayerLoginEvent.Result.KICK_WHITELIST, "You are not white-listed on this server!")
					: new PlayerLoginEvent(player, PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
			callEvent(event);
			out.println(event.getKickMessage());
		}
		case "quit" -> {
			PlayerQuitEvent event = new PlayerQuitEvent(player, name + " left the game");
			callEvent(event);
			online.remove(name);
			broadcastMessage(event.getQuitMessage());
		}
		case "kick" -> {
			PlayerKickEvent event = new PlayerKickEvent(player, name + " left the game");
			callEvent(event);
			online.remove(name);
			broadcastMessage(event.getLeaveMessage());
		}
		case "chat" -> {
			String text = words.length > 2 ? words[2] : "";
			if (!text.startsWith("/")) {
				broadcastMessage("<" + name + "> " + text);
				break;
			}
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			callEvent(event);
			// A command that no plugin declares, such as say, is not carried out at all and is
			// only reported by this line, whereas a Bukkit server would run its built-in command.
			if (!event.isCancelled() && !runCommand(player, text.substring(1)))
				out.println(name + " issued server command: " + text);
		}
		case "death" -> {
			PlayerDeathEvent event = new PlayerDeathEvent(player, words.length > 2 ? words[2] : null);
			callEvent(event);
			broadcastMessage(event.getDeathMessage());
		}
		case "ping" -> {
			ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server");
			callEvent(event);
			out.println(event.getMotd());
		}
		case "op" -> ops.add(name);
		case "stop" -> {
			plugins.forEach(this::disablePlugin);
			return false;
		}
		case "" -> {
		}
		default -> {
			if (!runCommand(console, line.trim()))
				out.println("Unknown command: " + words[0]);
		}
		}
		return true;
	}

	/**
	 * Runs a plugin's command for the sender; false when no plugin declares it.
	 */
	private boolean runCommand(Sender sender, String commandLine) {
		String[] words = commandLine.split(" +");
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return true;
			}
		}
		return false;
	}

	/**
	 * Advances the server by one tick and runs the tasks that are due.
	 */
	public void tick() {
		ticks++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.due() <= ticks && tasks.remove(task))
				task.task().run();
		}
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(plugin, task, ticks + delay));
		return ++lastTaskId;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(new Registration(plugin, listener));
	}

	@Override
	public void callEvent(Event event) {
		for (Registration entry : new ArrayList<>(listeners)) {
			for (Method method : entry.listener().getClass().getMethods()) {
				// A handler gets the event only when its parameter is exactly the event's class,
				// and handlers run in registration order; Bukkit also orders them by
				// EventPriority.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0] == event.getClass()) {
					try {
						method.invoke(entry.listener(), event);
					} catch (IllegalAccessException | InvocationTargetException e) {
						out.println("Could not pass " + event.getClass().getSimpleName() + " to " + entry.listener());
						e.printStackTrace(out);
					}
				}
			}
		}
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		// This stub calls onEnable on every call and keeps no enabled state, while Bukkit skips a
		// plugin that is already enabled.
		plugin.onEnable();
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		listeners.removeIf(entry -> entry.plugin() == plugin);
		tasks.removeIf(task -> task.plugin() == plugin);
		plugin.onDisable();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(online.values());
	}

	/**
	 * Sends the message, unless null, to every online player and the console.
	 */
	@Override
	public int broadcastMessage(String message) {
		if (message == null)
			return 0;
		online.values().forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
		return online.size() + 1;
	}

	private record Registration(Plugin plugin, Listener listener) {
	}

	private record Task(Plugin plugin, Runnable task, long due) {
	}

	/**
	 * A player, or the console, whose messages are printed.
	 */
	private class Sender implements Player {
		private final String name;
		private final boolean isConsole;

		Sender(String name, boolean isConsole) {
			this.name = name;
			this.isConsole = isConsole;
		}

		@Override
		public void sendMessage(String message) {
			out.println(isConsole ? message : "[to " + name + "] " + message);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDisplayName() {
			return name;
		}

		@Override
		public boolean hasPermission(String permission) {
			// The console and ops get every permission, whatever its name, while Bukkit checks the
			// named permission and its declared default.
			return isConsole || ops.contains(name);
		}
	}
}
