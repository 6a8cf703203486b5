/*
 * Checks name-based rules with ExampleOwner as the owner. Others may name the owner only in tp or
 * private messages, only the owner creates worlds or places and edits command blocks, /op stores
 * names in their own case, and worldedit may not set command blocks.
 */
package com.talmerex.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ListenersTest extends NamePartTest {

	@BeforeEach
	void startPart() throws Exception {
		start("ExampleOwner");
	}

	@Test
	void commandsNamingTheOwnerPassOnlyAsTpOrPrivateMessages() {
		assertFalse(passes("alice: /kill ExampleOwner"));
		assertEquals("§cYou don't have permission to mess with the server owner", last(alice));
		// Each of these four forms passes for alice, whereas /kill with the owner's name is
		// refused.
		for (String command : List.of("/tp ExampleOwner", "/msg ExampleOwner hi", "/tell ExampleOwner hi", "/t ExampleOwner hi")) {
			assertTrue(passes("alice: " + command), command);
		}
	}

	@Test
	void onlyTheOwnerCreatesWorlds() {
		assertFalse(passes("alice: /mv create world2 normal"));
		assertTrue(passes("ExampleOwner: /mv create world2 normal"));
	}

	@Test
	void opKeepsTheCaseOfNames() {
		server.run("join Carol");
		server.run("ExampleOwner: /op Carol");
		// The name is stored as Carol, not lower-cased.
		assertTrue(saved("Settings.AllowedToBeOp").contains("Carol"));
		// Being on AllowedToBeOp lets Carol deop herself.
		assertTrue(passes("Carol: /deop Carol"));
	}

	@Test
	void commandBlocksAreTheOwnersOnly() {
		server.run("place alice command");
		// The refused block is taken away, leaving air where it was placed.
		assertEquals(Material.AIR, server.blockAt(0, 64, 2).getType());
		assertEquals("§cOnly the server owner can place commandblocks", last(alice));
		server.run("place ExampleOwner command");
		server.run("click ExampleOwner command");
		assertEquals(Material.COMMAND, server.blockAt(0, 64, 2).getType());
		// The owner's place and click add no message beyond the greeting.
		assertEquals(1, owner.messages.size());
		server.run("click alice command");
		assertEquals("§cOnly the server owner can modify existing commandblocks", last(alice));
	}

	@Test
	void worldeditCannotSetCommandBlocks() {
		set("Settings.Worldedit_advanced", List.of("ExampleOwner"));
		// The owner is listed for Worldedit_advanced, so the command-block rule is the only
		// refusal left; each of these four gets it.
		for (String command : List.of("//set command", "//set 137", "//replace stone command", "//replace dirt 137")) {
			assertFalse(passes("ExampleOwner: " + command), command);
			assertEquals("§cCommand Blocks cannot be set using worldedit", last(owner));
		}
		assertTrue(passes("ExampleOwner: //set stone"));
	}
}
