package com.talmerex.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 004 lower-cases the typed command before comparing it with names: its names are lower-case. */
class ListenersTest extends NamePartTest {

	@BeforeEach
	void startPart() throws Exception {
		start("owner");
		set("Settings.ServerOwner", "owner");
	}

	@Test
	void commandsNamingTheOwnerPassOnlyAsTpOrPrivateMessages() {
		assertFalse(passes("alice: /kill owner"));
		assertEquals("§cYou don't have permission to mess with the server owner", last(alice));
		for (String command : List.of("/tp owner", "/msg owner hi", "/tell owner hi", "/t owner hi")) {
			assertTrue(passes("alice: " + command), command);
		}
	}

	@Test
	void onlyTheOwnerCreatesWorlds() {
		assertFalse(passes("alice: /mv create world2 normal"));
		assertTrue(passes("owner: /mv create world2 normal"));
	}

	@Test
	void commandBlocksAreTheOwnersOnly() {
		server.run("place alice command");
		assertEquals(Material.AIR, server.blockAt(0, 64, 2).getType());
		assertEquals("§cOnly the server owner can place commandblocks", last(alice));
		server.run("place owner command");
		server.run("click owner command");
		assertEquals(Material.COMMAND, server.blockAt(0, 64, 2).getType());
		assertEquals(1, owner.messages.size());
		server.run("click alice command");
		assertEquals("§cOnly the server owner can modify existing commandblocks", last(alice));
	}

	@Test
	void worldeditCannotSetCommandBlocks() {
		set("Settings.Worldedit_advanced", List.of("owner"));
		for (String command : List.of("//set command", "//set 137", "//replace stone command", "//replace dirt 137")) {
			assertFalse(passes("owner: " + command), command);
			assertEquals("§cCommand Blocks cannot be set using worldedit", last(owner));
		}
		assertTrue(passes("owner: //set stone"));
	}
}
