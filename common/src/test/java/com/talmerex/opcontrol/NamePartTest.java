/*
 * Shared tests for servers whose lists hold player names and whose Settings.setup writes default
 * values. They cover the first start's defaults, the op rules, the command groups, bans by listed
 * players, owner-only stop and reload, the reload that deops, and the /opcontrol replies. Each
 * subclass starts the server in its own BeforeEach and picks the owner's name, so owner lines are
 * built from owner.getName().
 */
package com.talmerex.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The jobs that parts 002 and 004 share: their lists hold names, and Settings.setup writes their defaults. */
abstract class NamePartTest extends PartTest {

	@Test
	void firstStartWritesTheDefaultsAndJoinSpawnsAndGreets() {
		// These values come from Settings.setup on the first start.
		assertEquals("[ExampleUser123]", saved("Settings.AllowedToBeOp"));
		assertEquals("1d", saved("Settings.bantime"));
		assertTrue(server.dispatched.contains("alice: spawn"));
		assertEquals(List.of("§6This server is secured with OPControl"), alice.messages);
	}

	@Test
	void opRules() {
		assertFalse(passes("alice: /op alice"));
		assertEquals("§cYou don't have permission to OP/DEOP yourselfe", last(alice));
		// The owner's /op sets op and adds the name to AllowedToBeOp.
		server.run(owner.getName() + ": /op alice");
		assertTrue(alice.op && saved("Settings.AllowedToBeOp").contains("alice"));
		assertTrue(passes("alice: /deop alice"));
		server.run(owner.getName() + ": /deop alice");
		assertFalse(saved("Settings.AllowedToBeOp").contains("alice"));
		// subList(1, 3) skips the owner's greeting.
		assertEquals(List.of("§aOpped alice", "§aDeopped alice"), owner.messages.subList(1, 3));
		assertFalse(passes("alice: /op bob"));
		assertEquals("§cYou don't have permission to OP/DEOP someone else", last(alice));
		// /OP in capitals and the namespaced minecraft:op are caught like /op.
		assertFalse(passes("alice: /OP bob") || passes("alice: /minecraft:op bob"));
		set("Settings.AllowedToBeOp", List.of("alice", "bob", "bobby"));
		// Deop removes exact names only: after alice and bob go, bobby stays, and the list is
		// [bobby].
		server.run(owner.getName() + ": /deop alice");
		server.run(owner.getName() + ": /deop bob");
		assertEquals("[bobby]", saved("Settings.AllowedToBeOp"));
		set("Settings.AllowedToOpOthers", List.of("alice"));
		// Being on AllowedToOpOthers lets alice op someone else.
		assertTrue(passes("alice: /op bob"));
	}

	@Test
	void commandGroupsAreRefusedUnlessListed() {
		// Here the lists hold names, and Worldedit_advanced also gates /rg and /brush.
		assertRefusedUntilListed("alice", "§cYou don't have permission to use", new String[] { "powertool", "/powertool x" },
				new String[] { "ignoreclaims", "/ignoreclaims" }, new String[] { "tp", "/tpall", "/tphere bob", "/tpo bob" },
				new String[] { "enchant", "/enchant x" }, new String[] { "sudo", "/sudo bob" }, new String[] { "kill", "/kill bob" },
				new String[] { "warp", "/setwarp x", "/delwarp x" }, new String[] { "sg", "/sg join" },
				new String[] { "AllowedToUseGroupManager", "/manuadd bob admin" },
				new String[] { "Worldedit_advanced", "//wand", "/rg x", "/brush" });
		// /killall is not caught by the kill gate.
		assertTrue(passes("bob: /killall monsters"));
		set("Settings.Worldedit", List.of("bob"));
		// Worldedit allows set, undo and redo; everything else needs Worldedit_advanced.
		assertTrue(passes("bob: //set stone") && passes("bob: //undo") && passes("bob: //redo"));
		assertFalse(passes("bob: //wand"));
		assertEquals("§cYou don't have permission to use that worldedit command, you can use //set,//undo,//redo", last(bob));
	}

	@Test
	void permbanAndBanByListedPlayers() {
		set("Settings.ban", List.of("alice"));
		// A listed player's permban is not passed on as typed; it runs on the console as ban,
		// tagged with the sender's name.
		assertFalse(passes("alice: /permban bob"));
		assertTrue(server.dispatched.contains("CONSOLE: ban bob  Banned by alice"));
		assertEquals("§aBan successful", last(alice));
		server.run("alice: /ban bob");
		// /ban becomes a tempban for the default ban time of 1d.
		assertTrue(server.dispatched.contains("CONSOLE: tempban bob 1d  Banned by alice"));
		// Without a name, nothing is dispatched.
		passes("alice: /ban");
		assertTrue(server.dispatched.isEmpty());
		assertEquals("§eUsage /ban {username}", last(alice));
		assertFalse(passes("bob: /permban alice"));
		assertEquals("§cYou don't have permission to ban", last(bob));
		// An unlisted player with no name given gets the usage line rather than the permission
		// refusal, so the argument check runs first.
		assertFalse(passes("bob: /permban"));
		assertEquals("§eUsage /permban {username}", last(bob));
		// Anyone may use /banlist, but only the owner may /unban.
		assertTrue(passes("bob: /banlist"));
		assertFalse(passes("bob: /unban alice"));
		assertEquals("§cOnly the server owner can unban people", last(bob));
		assertTrue(passes(owner.getName() + ": /unban bob"));
	}

	@Test
	void stopAndReloadForTheOwnerOnly() {
		// /stop and /reload are refused to others.
		assertFalse(passes("alice: /stop"));
		assertFalse(passes("alice: /reload"));
		assertTrue(passes(owner.getName() + ": /stop"));
	}

	@Test
	void opcontrolReloadDeopsWhoIsNotAllowed() {
		// alice is op but not on AllowedToBeOp, which holds only ExampleUser123 by default, so the
		// owner's reload deops her.
		alice.op = true;
		assertFalse(passes("alice: /opcontrol reload"));
		assertEquals("§cYou don't have permission to reload OPControl", last(alice));
		server.run(owner.getName() + ": /opcontrol reload");
		assertFalse(alice.op);
		assertEquals("§calice was deoped", last(alice));
	}

	@Test
	void opcontrolAndInfo() {
		server.run("alice: /opcontrol");
		assertEquals("OPControl", last(alice));
		server.run("alice: /opcontrol info");
		// Info lists each group followed by its members, then the ban time and the owner.
		assertTrue(last(alice).contains("Allowed to use ignoreclaims\n[ExampleUser123]\nBan time: 1d\nServer owner: " + owner.getName()));
	}
}
