/*
 * Each test wipes plugins/CustomServerMessages, optionally writes config.yml lines, then builds a
 * fresh ConsoleServer and enables the plugin, so it begins from the defaults or from exactly the
 * given settings. run and ticks clear the shared output buffer first and return only what their
 * own batch printed. A message to a player prints as [to NAME] followed by the text, and a
 * broadcast adds one bare console line, so many checks compare one stripped line exactly.
 */
package de.LormeLin.CustomServerMessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;

import standin.ConsoleServer;

/**
 * Runs the plugin in the stand-in server, loaded from plugin.yml, and drives it with console lines.
 */
class CustomServerMessagesTest {
	/**
	 * Relative to the working directory, it has to be the data folder that ConsoleServer.load
	 * builds from the name in plugin.yml, or the config and log checks would read the wrong place.
	 */
	private final Path folder = Path.of("plugins", "CustomServerMessages");
	private final Path config = folder.resolve("config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;

	/**
	 * Starts the server in a fresh plugin folder whose config.yml holds the given lines, if any.
	 */
	private void start(String... configLines) throws Exception {
		// Paths are deleted deepest first because File.delete fails, without throwing, on a
		// directory that still holds files.
		if (Files.exists(folder)) {
			try (Stream<Path> paths = Files.walk(folder)) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		if (configLines.length > 0) {
			Files.createDirectories(folder);
			Files.write(config, List.of(configLines));
		}
		server = new ConsoleServer(new PrintStream(out, true, StandardCharsets.UTF_8));
		// The test class loader finds the plugin's plugin.yml on the classpath, and enablePlugin
		// runs onEnable, which registers the listeners and the csm command.
		server.enablePlugin(server.load(getClass().getClassLoader()));
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines)
			server.console(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	private String ticks(int count) {
		out.reset();
		for (int i = 0; i < count; i++)
			server.tick();
		return out.toString(StandardCharsets.UTF_8);
	}

	private String todaysLog() throws IOException {
		LocalDate today = LocalDate.now();
		// Month and day are not zero-padded, so the seventh of March ends in 3/7.log; ISO-8859-1
		// maps every byte to a char, so the read cannot fail on bytes that are not valid UTF-8.
		return Files.readString(folder.resolve("logs/" + today.getYear() + "/" + today.getMonthValue() + "/"
				+ today.getDayOfMonth() + ".log"), StandardCharsets.ISO_8859_1);
	}

	@Test
	void startWritesMissingDefaultsAndKeepsEditedValues() throws Exception {
		start("Event:", "  Quit:", "    Message: bye %player");
		String written = Files.readString(config);
		// The default is stored in its raw & form, and SnakeYAML quotes it because a plain YAML
		// scalar cannot begin with &.
		assertTrue(written.contains("Message: '&6%player &9joined the game!'"));
		assertTrue(written.contains("Message: bye %player"));
		assertTrue(run("csm").contains("§l-CustomServerMessages help-\n§6/csm info§r - infos about this plugin"));
		run("join Alice");
		// Quit removes Alice before the broadcast, so with no one online only the console line bye
		// Alice is printed.
		assertEquals("bye Alice", run("quit Alice").strip());
	}

	@Test
	void csmAnswersItsSubcommands() throws Exception {
		start();
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
		String info = run("csm info");
		assertTrue(info.contains("Version: §6" + description.getVersion()));
		assertTrue(info.contains("Description: §6" + description.getDescription()));
		assertTrue(run("csm author").contains("E-Mail: §6dev@exampledev.example"));
		assertTrue(run("csm ABOUT").contains("E-Mail: §6dev@exampledev.example"));
		assertTrue(run("csm foo").contains("§cThe argument foo is unknown."));
		assertEquals("§cType '/csm' for a list of available commands!", run("csm info now").strip());
	}

	@Test
	void csmReloadNeedsThePermissionAndRereadsConfig() throws Exception {
		start();
		// The edit lands after the plugin read the file, so Carl below still gets the old text
		// until the reload.
		Files.writeString(config, Files.readString(config).replace("joined the game!", "is here!"));
		assertEquals("[to Bob] §4You don't have Permission to reload the Plugin!", run("chat Bob /csm reload").strip());
		assertTrue(run("join Carl").contains("§6Carl §9joined the game!"));
		assertTrue(run("op Alice", "chat Alice /csm reload").contains("[to Alice] §b§aPlugin reloaded!"));
		assertTrue(run("join Dave").contains("§6Dave §9is here!"));
	}

	@Test
	void joinMessageGoesToAllAndTheWelcomeOnlyToThePlayerAfterTheDelay() throws Exception {
		start("Event:", "  JoinOnlyToPlayer:", "    Delay: 1");
		run("join Bob");
		// Lets Bob's own delayed welcome fire now, so it cannot show up in the tick counts checked
		// below.
		ticks(20);
		assertTrue(run("join Alice").contains("[to Bob] §6Alice §9joined the game!"));
		assertTrue(todaysLog().matches("(?s).*\\[\\d+:\\d+:\\d+\\] .*Alice .*joined the game!.*"));
		// With Delay 1 the welcome arrives on the twentieth tick after the join: nineteen ticks
		// print nothing and the next one prints it.
		assertEquals("", ticks(19));
		assertEquals("[to Alice] §9Welcome Alice to the Server!", ticks(1).strip());
	}

	@Test
	void quitAndKickMessages() throws Exception {
		start();
		run("join Alice", "join Bob");
		assertTrue(run("quit Alice").contains("[to Bob] §6Alice §9left the game!"));
		// Bob is the last one online, so only the console copy of the leave text is printed.
		assertEquals("§6Bob §9left the game!", run("kick Bob").strip());
		start("Event:", "  Quit:", "    Enable: false");
		run("join Bob");
		// Disabling Quit silences kicks too: no output at all means the leave message became null,
		// which broadcastMessage skips even for the console.
		assertEquals("", run("kick Bob"));
	}

	@Test
	void refusedLoginsGetTheirKickMessagesAndAreLogged() throws Exception {
		start();
		assertEquals("§1Sorry. §6The Server is full, try §4127.0.0.1§6!", run("login Bob full").strip());
		assertEquals("§6You are not on the Whitelist!", run("login Eve whitelist").strip());
		String log = todaysLog();
		assertTrue(log.contains("Bob can't connect to the Server because the Server is full!"));
		assertTrue(log.contains("Eve can't connect to the Server because he is not on the Whitelist!"));
	}

	@Test
	void commandMessagesReplaceCommandsUnlessThePermissionSaysOtherwise() throws Exception {
		start();
		run("join Alice", "join Bob", "op Alice");
		String say = run("chat Alice /say hi");
		assertTrue(say.contains("[to Bob] §b[Server]§6(Alice)§f:§c  hi"));
		// The server prints that line only when the event is not cancelled and no plugin declares
		// the command, so its absence shows that /say was cancelled for the op.
		assertFalse(say.contains("issued server command"));
		assertTrue(run("chat Alice /me waves").contains("[to Bob] §6Alice §4>>> §b waves"));
		// For a non-op the command passes through unchanged, and because no plugin declares say,
		// the server prints the issued line.
		assertEquals("Bob issued server command: /say hi", run("chat Bob /say hi").strip());
		assertEquals("Bob issued server command: /me waves", run("chat Bob /me waves").strip());
		assertEquals("[to Bob] §4Only §lAdmins§r§4 can see the Plugins!", run("chat Bob /plugins").strip());
		assertEquals("[to Bob] Version: §6MyServer 2.0!", run("chat Bob /version").strip());
		assertEquals("[to Bob] §fYou §4dont have Permissions§r to see the Seed!", run("chat Bob /seed").strip());
		assertEquals("Alice issued server command: /plugins", run("chat Alice /plugins").strip());
		assertEquals("Alice issued server command: /version", run("chat Alice /version").strip());
		assertEquals("Alice issued server command: /seed", run("chat Alice /seed").strip());
		// Private messages that only contain /say or /plugins later in the line are expected to
		// pass through untouched, for ops and non-ops alike.
		assertEquals("Alice issued server command: /message Bob hi", run("chat Alice /message Bob hi").strip());
		assertEquals("Alice issued server command: /msg Bob try /say hi", run("chat Alice /msg Bob try /say hi").strip());
		assertEquals("Bob issued server command: /msg Alice see /plugins x", run("chat Bob /msg Alice see /plugins x").strip());
	}

	@Test
	void deathMessagesBecomeTheConfiguredOnes() throws Exception {
		start();
		assertEquals("§6Alice §9was slain by Zombie", run("death Alice Alice was slain by Zombie").strip());
		assertEquals("§6Alice §9was slain by Zombie Pigman", run("death Alice Alice was slain by Zombie Pigman").strip());
		assertEquals("§6Alice §9was slain by Wither", run("death Alice Alice was slain by Wither").strip());
		assertEquals("§6Alice §9was slain by WitherSkeleton", run("death Alice Alice was slain by Wither Skeleton").strip());
		assertEquals("§6Alice §9was slain by Bob", run("death Alice Alice was slain by Bob").strip());
		assertEquals("§6Alice §9drowned", run("death Alice Alice drowned").strip());
		assertEquals("§6Alice §9was killed by magic", run("death Alice Alice was killed by magic").strip());
		assertEquals("§6Alice §9was shot by arrow", run("death Alice Alice was shot by arrow").strip());
		start("DeathMessages:", "  Enable: false");
		// Empty output means the death message was set to null, because broadcastMessage prints a
		// null message nowhere.
		assertEquals("", run("death Alice Alice drowned"));
	}

	@Test
	void pingGetsAConfiguredMotdAndAnEmptyListIsLogged() throws Exception {
		start();
		assertTrue(List.of("§3This is a motd!", "§6Thanks for using CustomServerMessages!",
				"§6Change this in the config.yml!").contains(run("ping").strip()));
		start("Server:", "  Motd:", "    Messages: []");
		assertEquals("A Minecraft Server", run("ping").strip());
		assertTrue(todaysLog().contains("Your motd List is empty!"));
	}

	@Test
	void broadcastMessageReachesEveryOnlinePlayerInColour() throws Exception {
		start();
		run("join Alice", "join Bob");
		out.reset();
		Api.broadcastMessage("&6Hello &xthere");
		// &6 becomes §6, while &x is not a colour code and stays as it is; players come in join
		// order, and no bare console line appears, unlike ConsoleServer.broadcastMessage.
		assertEquals("[to Alice] §6Hello &xthere\n[to Bob] §6Hello &xthere\n", out.toString(StandardCharsets.UTF_8));
	}
}
