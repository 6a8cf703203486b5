/*
 * Checks, with ExampleOwner as the owner by name, that others may not run commands naming the
 * owner, and that the owner adds and removes group members with /opcontrol add and del. These
 * write the name into the group's list and remove it again.
 */
package com.talmerex.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ListenersTest extends NamePartTest {

	@BeforeEach
	void startPart() throws Exception {
		start("ExampleOwner");
	}

	@Test
	void commandsNamingTheOwnerAreForTheOwnerOnly() {
		assertFalse(passes("alice: /msg ExampleOwner hi"));
		assertEquals("§cYou don't have permission to mess with the server owner", last(alice));
		assertTrue(passes("ExampleOwner: /tp ExampleOwner"));
	}

	@Test
	void ownerAddsAndRemovesUsersOfAGroup() {
		server.run("ExampleOwner: /opcontrol add alice sudo");
		assertTrue(passes("alice: /sudo bob"));
		assertTrue(saved("Settings.sudo").contains("alice"));
		server.run("ExampleOwner: /opcontrol del alice sudo");
		assertFalse(passes("alice: /sudo bob"));
		assertEquals("§aRemoved user alice from sudo", last(owner));
		// Others may not use add, not even on themselves.
		assertFalse(passes("alice: /opcontrol add alice sudo"));
		assertEquals("§cYou don't have permission to add a user to a group", last(alice));
	}
}
