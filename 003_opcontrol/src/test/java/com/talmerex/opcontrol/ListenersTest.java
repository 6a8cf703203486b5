/*
 * Adds to the UuidPartTest checks: alice's join routine, the console's /opcontrol and ban with the
 * appeal text, and a chain of command rules tried as alice, with the owner succeeding at the end.
 */
package com.talmerex.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;

class ListenersTest extends UuidPartTest {

	@Test
	void joinPutsInSurvivalSpawnsHealsAndGreets() {
		assertEquals("exampleowner", saved("Settings.ServerOwnerUsername"));
		assertEquals(GameMode.SURVIVAL, alice.gameMode);
		// Spawn runs as the player, and heal runs from the console.
		assertTrue(server.dispatched.containsAll(List.of("alice: spawn", "CONSOLE: heal alice")));
		assertEquals(List.of("§6This server is secured with OPControl"), alice.messages);
	}

	@Test
	void consoleShowsTheVersionAndAppendsTheAppealLink() {
		assertFalse(passes("opcontrol"));
		server.run("ban bob");
		// A console ban without a time is passed on with the appeal text appended.
		assertTrue(server.dispatched.contains("CONSOLE: ban bob - appeal at example.org/appeal"));
	}

	@Override
	String versions() {
		return "Plugin version: 3.4.7\nConfig version: 3.4.7";
	}

	@Test
	void commandRules() {
		// The gated command, the blocked command and the command naming the owner are each
		// refused.
		assertFalse(passes("alice: /sudo bob"));
		assertFalse(passes("alice: /nuke"));
		assertFalse(passes("alice: /tp exampleowner"));
		assertTrue(passes("alice: /msg exampleowner hi"));
		assertEquals("§cName the server owner in private messages only", last(alice));
		// Both refusals are reported to the owner.
		assertTrue(owner.messages.containsAll(List.of("§7alice: §6/sudo bob", "§7alice: §6/nuke")));
		// bypass lets alice past the sudo gate, but /stop stays refused.
		list("bypass", alice);
		assertTrue(passes("alice: /sudo bob"));
		assertFalse(passes("alice: /stop"));
		assertEquals(REFUSED, last(alice));
		assertFalse(passes("alice: /pt kick bob"));
		assertEquals(ILLEGAL, last(alice));
		// /man is refused while alice is not on the group-management list.
		assertFalse(passes("alice: /man"));
		list("AllowedToUseGroupManager", alice);
		// Even when listed, a player may not manuadd himself; adding bob passes.
		assertFalse(passes("alice: /manuadd alice admin"));
		assertEquals(ILLEGAL, last(alice));
		assertTrue(passes("alice: /manuadd bob admin"));
		// Dave's capitalised name is still caught by the self check.
		server.run("join Dave");
		list("AllowedToUseGroupManager", server.player("Dave"));
		assertFalse(passes("Dave: /manuadd Dave admin"));
		assertEquals(ILLEGAL, last(server.player("Dave")));
		assertTrue(passes("exampleowner: /stop"));
	}
}
