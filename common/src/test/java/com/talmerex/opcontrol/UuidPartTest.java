/*
 * Shared tests for servers whose lists hold uuids and which run with their bundled config.yml.
 * Before each test the owner joins by name and uuid, followed by alice and bob. Each subclass
 * supplies versions(), the text the /opcontrol reply must contain.
 */
package com.talmerex.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs that parts 001 and 003 share: their lists hold uuids, and their bundled config.yml is in force. */
abstract class UuidPartTest extends PartTest {
	/**
	 * REFUSED is expected for a refused command, ILLEGAL for a refused subcommand of an allowed
	 * command.
	 */
	static final String REFUSED = "§cYou are not allowed to use that command";
	static final String ILLEGAL = "§cThat subcommand is not allowed";

	/** The versions that /opcontrol shows. */
	abstract String versions();

	@BeforeEach
	void startPart() throws Exception {
		start("exampleowner " + OWNER_ID);
	}

	@Test
	void ownersCommandChatRunsAsTheOwnerOthersChatPasses() {
		// Chat that starts with "command" from the owner is not sent as chat; the rest runs as a
		// command as the owner.
		server.run("exampleowner: command time set day");
		server.run("alice: command time set day");
		assertFalse(server.dispatched.contains("exampleowner: time set day"));
		// The command runs one tick later, not at once.
		server.tick(1);
		assertTrue(server.dispatched.contains("exampleowner: time set day"));
		// Other players' "command" chat is broadcast as normal: bob sees alice's line right after
		// his greeting.
		assertEquals(List.of("<alice> command time set day"), bob.messages.subList(1, bob.messages.size()));
	}

	@Test
	void ownerOpsAndDeopsOthersAndIsToldOfEveryTry() {
		server.run("exampleowner: /op exampleowner");
		assertTrue(owner.op);
		server.run("exampleowner: /op alice");
		assertTrue(alice.op && saved("Settings.AllowedToBeOp").contains(id(alice)));
		server.run("exampleowner: /deop alice");
		assertFalse(alice.op || saved("Settings.AllowedToBeOp").contains(id(alice)));
		// Even alice's own /op is refused.
		assertFalse(passes("alice: /op alice"));
		assertEquals(REFUSED, last(alice));
		// The owner is told of each op and deop and of each refused try.
		assertTrue(owner.messages.containsAll(List.of("§aOpped alice", "§aDeopped alice", "§7alice: §6/op alice")));
		set("Settings.AllowedToBeOp", List.of(id(alice), OWNER_ID));
		// carol never joined, so deopping her changes nothing; deopping alice leaves only the
		// owner's uuid.
		server.run("exampleowner: /deop carol");
		server.run("exampleowner: /deop alice");
		assertEquals("[" + OWNER_ID + "]", saved("Settings.AllowedToBeOp"));
	}

	@Test
	void listedBansBecomeTempbansWithTheAppealLinkUnlistedAreReported() {
		// An unlisted ban still reaches the server, but it is reported to the owner.
		assertTrue(passes("alice: /ban bob griefing"));
		assertTrue(owner.messages.contains("§7alice: §6/ban bob griefing"));
		list("ban", alice);
		// Listed bans run on the console as tempbans with the appeal text appended. A ban without
		// a time gets 10y, and Bob appears as bob.
		server.run("alice: /ban Bob griefing");
		server.run("alice: /tempban bob 1d spam");
		assertTrue(server.dispatched.containsAll(List.of("CONSOLE: tempban bob 10y griefing - appeal at example.org/appeal",
				"CONSOLE: tempban bob 1d spam - appeal at example.org/appeal")));
	}

	@Test
	void listedKicksAndMutesRunOnTheConsoleOthersAreReported() {
		// Listed kick and mute run on the console.
		list("kick", alice);
		list("mute", alice);
		server.run("alice: /kick bob");
		server.run("alice: /mute bob");
		assertTrue(server.dispatched.containsAll(List.of("CONSOLE: kick bob", "CONSOLE: mute bob")));
		// The muted player is told who muted him.
		assertEquals("Muted by player alice", last(bob));
		// An unlisted mute passes but is reported.
		assertTrue(passes("bob: /mute alice"));
		assertTrue(owner.messages.contains("§7bob: §6/mute alice"));
	}

	@Test
	void infoCommands() {
		server.run("alice: /opcontrol");
		server.run("alice: /apply");
		server.run("alice: /help");
		assertFalse(passes("alice: /pl"));
		assertTrue(passes("exampleowner: /plugins"));
		assertTrue(passes("alice: /plot claim"));
		// Message 1 is the /opcontrol reply; messages 2 to 4 answer /apply, /help and the refused
		// /pl.
		assertTrue(alice.messages.get(1).contains(versions()));
		// /plot claim passes although /pl is owner-only.
		assertEquals(List.of("§6Apply for staff at example.org/apply", "§6Ask a staff member for help", REFUSED),
				alice.messages.subList(2, 5));
	}

	@Test
	void protectedAreaRefusesFactionTntNukeAndSethome() {
		// Outside a protected area, /f claim passes.
		assertTrue(passes("alice: /f claim"));
		server.run("protect 0 63 0");
		// Inside the area protected at 0 63 0, these four commands get the protected-area refusal.
		for (String command : List.of("/f claim", "/tnt", "/nuke", "/sethome")) {
			assertFalse(passes("alice: " + command), command);
			assertEquals("§cYou cannot use that command in a protected area", last(alice));
		}
		// /spawn is not among them and still passes.
		assertTrue(passes("alice: /spawn"));
	}
}
