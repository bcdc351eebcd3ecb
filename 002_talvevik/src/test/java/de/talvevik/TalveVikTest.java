/*
 * These tests work like the first set but also schedule repeating tasks and advance the server
 * clock with tick. Redstone events are fired through "redstone x y z n" console lines. The tests
 * check which entity kinds are removed according to Basics.EntitiesToKill, and how counts are sent
 * to players. They also check when a redstone clock block becomes AIR, which depends on how many
 * events it gets within one check period and on the Advanced.RedStoneClocks keys.
 */
package de.talvevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Loads the part from target/classes into the server stand-in, types its commands and fires redstone. */
class TalveVikTest {
	private static final String PROPERTIES = "motd=A\nenable-command-block=true\nlevel-name=talv\n";
	private static final Path CONFIG = Path.of("plugins/TalveVik/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		Files.deleteIfExists(CONFIG);
		Files.writeString(Path.of("server.properties"), PROPERTIES);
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
		return out.toString(StandardCharsets.UTF_8).split(text, -1).length - 1;
	}

	private void config(String yaml) throws Exception {
		// The given YAML is wrapped in the TalveVik root mapping, and the reload makes the plugin
		// read it.
		Files.writeString(CONFIG, "TalveVik: {" + yaml + "}");
		server.reload();
	}

	private List<EntityType> left() {
		return server.getWorld("talv").getEntities().stream().map(entity -> entity.getType()).toList();
	}

	/**
	 * Each server.tick() runs every task whose due tick has come.
	 */
	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	@Test
	void enableWritesConfigOnceAndBothCommandsAnswer() throws Exception {
		assertEquals(1, count("Please rate TalveVik"));
		// The default config sets RedStoneFrequent to 10, the threshold the clock test relies on.
		assertTrue(Files.readString(CONFIG).contains("RedStoneFrequent: 10"));
		type("talvevik", "fl");
		assertEquals(2, count("lagging Entitys deleted."));
		config("Messages: {}");
		assertEquals("TalveVik: {Messages: {}}", Files.readString(CONFIG));
	}

	@Test
	void consoleClearsTheKindsSetToTrue() throws Exception {
		config("Basics: {EntitiesToKill: {Spider: true, CaveSpider: false, Skeleton: true, Items: true, Cow: false}}");
		type("summon spider", "summon cave_spider", "summon skeleton", "summon item", "summon cow", "summon zombie", "summon ender_crystal", "fl");
		// The world keeps spawn order, so the survivors appear in the order they were summoned.
		assertEquals(List.of(EntityType.CAVE_SPIDER, EntityType.COW, EntityType.ZOMBIE, EntityType.ENDER_CRYSTAL), left());
		assertEquals(1, count("> 3 lagging Entitys deleted."));
		assertEquals(PROPERTIES.replace("=true", "=false"), Files.readString(Path.of("server.properties")));
		// There are 3 because the message is printed on the first enable, on the enable after
		// config's reload, and once more by fl.
		assertEquals(3, count("Please rate TalveVik"));
	}

	@Test
	void operatorIsToldTheCount() throws Exception {
		type("join alice", "op alice", "join bob", "summon zombie", "summon cow", "as alice fl");
		assertEquals(List.of(EntityType.COW), left());
		assertEquals(1, count("\\[alice\\] > 1 lagging Entitys deleted.\n"));
		assertEquals(0, count("\\[bob\\]"));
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
	void everyMessageAndPlayerGetsOneCount() throws Exception {
		config("Basics: {EntitiesToKill: {Zombie: true}}, Messages: {SendToAll: true, flCommand: {Shown: {Enabled: true, Message: 'Removed %amount%'},"
				+ " Also: {Enabled: true, Message: 'Again %amount%'}, Off: {Enabled: false, Message: Hidden}, Bare: {Enabled: true}}}");
		type("join alice", "op alice", "join bob", "summon zombie", "summon zombie", "as alice fl");
		// Two counts means both players received the line.
		assertEquals(2, count("\\] Removed 2\n"));
		assertEquals(2, count("\\] Again 2\n"));
		// Bob, who is not an operator, still receives the message.
		assertEquals(1, count("\\[bob\\] Again 2\n"));
		assertEquals(0, count("Hidden|null"));
	}

	@Test
	void redstoneClockIsRemovedEachPeriod() throws Exception {
		Block clock = server.getWorld("talv").getBlockAt(1, 2, 3);
		Block slow = server.getWorld("talv").getBlockAt(4, 5, 6);
		// Block 1 2 3 gets 10 events, which reaches RedStoneFrequent 10; block 4 5 6 gets 9, one
		// short.
		type("redstone 1 2 3 10", "redstone 4 5 6 9");
		// The check is not yet due after 19 ticks, so the wire is still there.
		tick(19);
		assertEquals(Material.REDSTONE_WIRE, clock.getType());
		tick(1);
		assertEquals(Material.AIR, clock.getType());
		assertEquals(Material.REDSTONE_WIRE, slow.getType());
		assertEquals(1, count("Removed succesfully a Clock!"));
		// The 9 earlier events and this 1 fall in different periods, and the slow block must still
		// survive.
		type("redstone 4 5 6 1");
		tick(100);
		type("redstone 4 5 6 10");
		// All 10 events now fall within one period, so the block turns to AIR only when the next
		// check runs.
		tick(99);
		assertEquals(Material.REDSTONE_WIRE, slow.getType());
		tick(1);
		assertEquals(Material.AIR, slow.getType());
	}

	@Test
	void redstoneClocksNeedAllKeysAndEnabled() throws Exception {
		// The first config is disabled and the second has no Ticks key, and in both cases the
		// block must survive 200 ticks.
		for (String clocks : List.of("Enabled: false, RedStoneFrequent: 1, Ticks: 1", "Enabled: true, RedStoneFrequent: 1")) {
			config("Advanced: {RedStoneClocks: {" + clocks + "}}");
			type("redstone 1 2 3 5");
			tick(200);
			assertEquals(Material.REDSTONE_WIRE, server.getWorld("talv").getBlockAt(1, 2, 3).getType());
		}
	}
}
