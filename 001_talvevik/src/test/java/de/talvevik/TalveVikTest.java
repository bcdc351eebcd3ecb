/*
 * Each test starts a fresh Server with a known server.properties, no config.yml and standard
 * output captured, then loads the plugin classes from ../classes. The tests drive the plugin only
 * through console lines and then check three things: the captured output, the entity types left in
 * world "talv", and the file contents. count searches everything printed since setup, so each
 * assertion counts the enable message as well as command replies. config writes a config.yml and
 * reloads, so the plugin reads it on its next enable.
 */
package de.talvevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Loads the part from target/classes into the server stand-in and types its commands. */
class TalveVikTest {
	private static final String PROPERTIES = "motd=A\nenable-command-block=true\nlevel-name=talv\n";
	private static final Path CONFIG = Path.of("plugins/TalveVik/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Removing the config makes the plugin write its default config on every enable, which the
		// first test checks for "SendToAll: false".
		Files.deleteIfExists(CONFIG);
		// The Server constructor reads server.properties, so the file must exist before new
		// Server(); level-name=talv is the world name that left() looks up.
		Files.writeString(Path.of("server.properties"), PROPERTIES);
		// The redirect has to happen before load, or the message printed on enable would not be
		// counted.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new Server();
		server.load(new File("../classes"));
	}

	private void type(String... lines) throws Exception {
		for (String line : lines) {
			server.console(line);
		}
	}

	private int count(String text) {
		// The pattern is a regex, hence the escaped brackets in the tests, and limit -1 keeps
		// trailing empty pieces, so n matches always give n+1 pieces: "a x b x" split on "x" gives
		// 3 pieces, so the count is 2.
		return out.toString(StandardCharsets.UTF_8).split(text, -1).length - 1;
	}

	private void config(String sendToAll) throws Exception {
		// The Off entry is disabled and Bare has no Message, and the tests assert that neither
		// "Hidden" nor "null" is printed.
		Files.writeString(CONFIG, "TalveVik: {Messages: {SendToAll: " + sendToAll + ", flCommand: {Shown: {Enabled: true, Message: 'Removed %amount%'},"
				+ " Also: {Enabled: true, Message: 'Again %amount%'}, Off: {Enabled: false, Message: Hidden}, Bare: {Enabled: true}}}}");
		// reload disables the plugin and loads it again with a new instance, whose getConfig reads
		// the file afresh.
		server.reload();
	}

	private List<EntityType> left() {
		return server.getWorld("talv").getEntities().stream().map(entity -> entity.getType()).toList();
	}

	@Test
	void enableWritesConfigOnceAndBothCommandsAnswer() throws Exception {
		assertEquals(1, count("Please rate TalveVik"));
		assertTrue(Files.readString(CONFIG).contains("SendToAll: false"));
		type("talvevik", "fl");
		assertEquals(2, count("lagging Entitys deleted."));
		// After reload the hand-written file is unchanged, so enabling does not overwrite an
		// existing config.
		Files.writeString(CONFIG, "TalveVik: {}\n");
		server.reload();
		assertEquals("TalveVik: {}\n", Files.readString(CONFIG));
	}

	@Test
	void consoleClearsWorldAndDisablesCommandBlocks() throws Exception {
		type("summon zombie", "summon skeleton", "summon cave_spider", "summon item", "summon ender_crystal", "summon cow", "summon chicken", "fl");
		assertEquals(List.of(EntityType.COW, EntityType.CHICKEN), left());
		// The 5 are the zombie, skeleton, cave spider, item and ender crystal, which leaves the
		// cow and chicken.
		assertEquals(1, count("> 5 lagging Entitys deleted."));
		// Only enable-command-block changes, from true to false.
		assertEquals(PROPERTIES.replace("=true", "=false"), Files.readString(Path.of("server.properties")));
		assertEquals(2, count("Please rate TalveVik"));
	}

	@Test
	void operatorIsToldTheEnabledMessages() throws Exception {
		config("false");
		type("join alice", "op alice", "join bob", "summon zombie", "summon item", "summon cow", "as alice fl");
		assertEquals(List.of(EntityType.COW), left());
		// The trailing \n ensures the count 2 (zombie and item) ends the line.
		assertEquals(1, count("\\[alice\\] Removed 2\n"));
		assertEquals(1, count("\\[alice\\] Again 2\n"));
		assertEquals(0, count("\\[bob\\]"));
		assertEquals(0, count("Hidden|null"));
		assertEquals(PROPERTIES.replace("=true", "=false"), Files.readString(Path.of("server.properties")));
	}

	@Test
	void playerWhoIsNotAnOperatorChangesNothing() throws Exception {
		type("join bob", "summon zombie", "as bob fl");
		assertEquals(List.of(EntityType.ZOMBIE), left());
		assertEquals(0, count("\\[bob\\]"));
		assertEquals(PROPERTIES, Files.readString(Path.of("server.properties")));
	}

	@Test
	void commandBlocksAndCounts() throws Exception {
		// Without an enable-command-block key, fl leaves the file exactly as it was.
		Files.writeString(Path.of("server.properties"), "motd=A\n");
		type("fl");
		assertEquals("motd=A\n", Files.readString(Path.of("server.properties")));
		assertEquals(1, count("Please rate TalveVik"));

		// With no server.properties at all, fl does not create one.
		Files.delete(Path.of("server.properties"));
		type("fl");
		assertFalse(Files.exists(Path.of("server.properties")));

		config("true");
		type("join alice", "op alice", "join bob", "summon zombie", "summon zombie", "as alice fl");
		assertEquals(1, count("\\[bob\\] Removed 2\n"));
		assertEquals(1, count("\\[alice\\] Again 2\n"));
	}
}
