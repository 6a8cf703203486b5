/*
 * Starts a server whose owner joins by name and uuid, then checks op and deop handling, owner-only
 * and group-gated commands, bans by listed players, worldedit limits, blocked commands and the
 * /opcontrol replies. Each test reads what reached the server, what players were told and what
 * config.yml holds.
 */
package com.talmerex.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ListenersTest extends PartTest {

	@BeforeEach
	void startPart() throws Exception {
		start("exampleowner " + OWNER_ID);
	}

	@Test
	void joinSpawnsAndGreets() {
		assertEquals("exampleowner", saved("Settings.ServerOwnerUsername"));
		assertTrue(server.dispatched.contains("alice: spawn"));
		assertEquals(List.of("§6This server is secured with OPControl"), alice.messages);
	}

	@Test
	void ownerOpsHimselfAndOthersByTheirName() {
		server.run("exampleowner: /op exampleowner");
		assertTrue(owner.op);
		assertEquals("§aYou are now op", last(owner));
		server.run("exampleowner: /op alice");
		// The owner's /op both sets op and adds alice's uuid to AllowedToBeOp; /deop undoes both.
		assertTrue(alice.op && saved("Settings.AllowedToBeOp").contains(id(alice)));
		assertEquals("§aOpped alice", last(owner));
		server.run("exampleowner: /deop alice");
		assertFalse(alice.op || saved("Settings.AllowedToBeOp").contains(id(alice)));
		assertEquals("§aDeopped alice", last(owner));
		set("Settings.AllowedToBeOp", List.of(id(alice), OWNER_ID));
		// carol never joined, so deopping her leaves the list as it was.
		server.run("exampleowner: /deop carol");
		assertEquals("[" + id(alice) + ", " + OWNER_ID + "]", saved("Settings.AllowedToBeOp"));
		// alice is on AllowedToBeOp, so she may op herself; bob may not op others.
		assertTrue(passes("alice: /op alice"));
		assertFalse(passes("bob: /op alice"));
		assertEquals("§cYou don't have permission to OP/DEOP someone else", last(bob));
		// bob may op others once he is on AllowedToOpOthers.
		list("AllowedToOpOthers", bob);
		assertTrue(passes("bob: /op alice"));
	}

	@Test
	void theOwnersNameOnlyInMsgAndTell() {
		assertFalse(passes("alice: /tp exampleowner"));
		assertEquals("§cYou don't have permission to use that command when containing the server owners username", last(alice));
		assertTrue(passes("alice: /msg exampleowner hi"));
		set("Settings.ServerOwnerUsername", "ExampleOwner");
		// After the stored owner name is changed to ExampleOwner, /tp ExampleOwner is refused too.
		assertFalse(passes("alice: /tp ExampleOwner"));
	}

	@Test
	void ownerOnlyCommands() {
		// Each command is refused to alice and passes for the owner.
		for (String command : List.of("/mv list", "/lagg tps", "/tps", "/lagg kill", "/lagg clear", "/lagg halt", "/pl", "/plugins",
				"/?", "/unban bob", "/pardon bob", "/banlist", "/version", "/tempban bob 1d", "/stop", "/reload", "/rl")) {
			assertFalse(passes("alice: " + command), command);
			assertTrue(passes("exampleowner: " + command), command);
		}
		// /plotme passes although /pl is owner-only, so /pl is not matched as a bare prefix.
		assertTrue(passes("alice: /plotme claim"));
		alice.op = true;
		// Only the owner may reload. The reload deops alice, who is op but not on AllowedToBeOp,
		// and tells her by uuid.
		assertFalse(passes("alice: /opcontrol reload"));
		server.run("exampleowner: /opcontrol reload");
		assertFalse(alice.op);
		assertEquals("§c" + id(alice) + " was deoped", last(alice));
		assertEquals("§aConfig reload successfully", last(owner));
	}

	@Test
	void commandGroupsAreRefusedUnlessListed() {
		// ignoreclaims also gates eco, whois, tptoggle and spawn with a name, so all of these pass
		// for alice once she is listed there.
		assertRefusedUntilListed(id(alice), "§cYou don't have permission to", new String[] { "powertool", "/powertool heal", "/pt heal" },
				new String[] { "tp", "/tpall", "/tpo bob" }, new String[] { "enchant", "/enchant x" },
				new String[] { "ignoreclaims", "/ignoreclaims", "/eco give bob 5", "/whois bob", "/tptoggle bob", "/spawn bob" },
				new String[] { "sudo", "/sudo bob" }, new String[] { "kill", "/kill bob" }, new String[] { "warp", "/setwarp x", "/delwarp x" },
				new String[] { "sg", "/sg start" }, new String[] { "worldguard", "/rg define a" },
				new String[] { "AllowedToUseGroupManager", "/manuadd bob admin", "/pex user bob" });
		// /killall is not caught by the kill gate, and /spawn alone passes.
		assertTrue(passes("bob: /killall monsters"));
		assertTrue(passes("bob: /spawn"));
		// bob, who is not on the warp list, is refused /warp with a player's name but may use
		// /warp shop; the owner may use either.
		assertFalse(passes("bob: /warp alice"));
		assertTrue(passes("bob: /warp shop"));
		assertTrue(passes("exampleowner: /warp alice"));
	}

	@Test
	void listedPlayersBan() {
		list("ban", alice);
		server.run("alice: /permban bob");
		server.run("alice: /ban bob");
		// A permban runs on the console as ban, naming the sender by name. A ban becomes a one-day
		// tempban naming the sender by uuid.
		assertTrue(server.dispatched.containsAll(List.of("CONSOLE: ban bob  Banned by alice", "CONSOLE: tempban bob 1d  Banned by " + id(alice))));
		assertEquals("§aBan successful", last(alice));
		// A ban naming the owner's uuid is refused.
		assertFalse(passes("alice: /ban " + OWNER_ID));
		assertEquals("§cYou cannot ban the server owner", last(alice));
		// Without a name, neither command reaches the server, and the usage line is shown.
		for (String command : List.of("ban", "permban")) {
			passes("alice: /" + command);
			assertTrue(server.dispatched.isEmpty(), command);
			assertEquals("§eUsage /" + command + " {username}", last(alice));
		}
		assertFalse(passes("bob: /permban alice"));
		assertEquals("§cYou don't have permission to ban", last(bob));
	}

	@Test
	void worldeditRules() {
		// Not even the owner may set command blocks through worldedit.
		for (String command : List.of("//set 137", "//set command_block", "//replace stone commandblock")) {
			assertFalse(passes("exampleowner: " + command), command);
			assertEquals("§cCommandblocks cannot be set using worldedit", last(owner));
		}
		// Without the Worldedit list, alice may not use any worldedit command.
		assertFalse(passes("alice: //undo"));
		assertEquals("§cYou don't have permission to use worldedit", last(alice));
		list("Worldedit", alice);
		// With Worldedit, //set and //undo pass, even //set with no block.
		assertTrue(passes("alice: //set stone") && passes("alice: //undo") && passes("alice: //set"));
		// //wand needs Worldedit_advanced.
		assertFalse(passes("alice: //wand"));
		assertEquals("§cYou don't have permission to use that worldedit command, you can use //set,//undo,//redo", last(alice));
		list("Worldedit_advanced", alice);
		assertTrue(passes("alice: //wand"));
	}

	@Test
	void blockedCommandsForAllButTheOwner() {
		// Blocked commands are refused to everyone except the owner.
		assertFalse(passes("alice: /nuke"));
		assertEquals("§cThat command has been blocked", last(alice));
		assertTrue(passes("exampleowner: /nuke"));
	}

	@Test
	void opcontrolAndInfo() {
		server.run("alice: /opcontrol");
		assertEquals("OPControl", last(alice));
		server.run("alice: /opcontrol info");
		// The info reply lists the owner, the author and the plugin version.
		assertTrue(last(alice).contains("Serverowner:exampleowner\nPlugin made by: Sam Example aka ExampleDev\nPlugin Version: 3.2.5"));
	}
}
