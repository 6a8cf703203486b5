/*
 * Drives the listeners through console lines and checks what reaches the server, what players are
 * told, what is written to config.yml and what the log holds, on top of the checks inherited from
 * UuidPartTest. Each test starts a fresh server with the owner, alice and bob joined. The update
 * flag is cleared first because it is static and would otherwise carry over between tests.
 */
package com.talmerex.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.GameMode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ListenersTest extends UuidPartTest {

	@BeforeEach
	@Override
	void startPart() throws Exception {
		Listeners.updateAvaiable = false;
		super.startPart();
	}

	@Override
	String versions() {
		// The /opcontrol reply checked in UuidPartTest must contain this text.
		return "Plugin version: 3.5.7\nConfig version: 1.3.5";
	}

	@Test
	void joinPutsInSurvivalSpawnsHealsGreetsAndShowsTheSidebar() {
		assertEquals("exampleowner", saved("Settings.ServerOwnerUsername"));
		assertEquals(GameMode.SURVIVAL, alice.gameMode);
		server.run("join carol");
		assertTrue(server.dispatched.containsAll(List.of("carol: spawn", "CONSOLE: heal carol")));
		// Spawn runs as carol and heal runs from the console; carol herself is told only the
		// greeting.
		assertEquals(List.of("§6This server is secured with OPControl"), server.player("carol").messages);
		// The count reads 0 because the repeating refresh has not run yet;
		// theRepeatingTaskCountsThePlayers reads 3 after 20 ticks.
		assertEquals(List.of("Example Server", "§aHave fun!", "§7Players: 0"), alice.scoreboard.sidebar());
	}

	@Test
	void consoleShowsTheVersionAppendsTheAppealLinkAndEverythingIsLogged() throws Exception {
		// The console's /opcontrol is answered by the plugin and not passed on, yet the log below
		// still records it.
		assertFalse(passes("opcontrol"));
		server.run("tempban bob 1d");
		// A console tempban is passed on with the appeal text appended.
		assertTrue(server.dispatched.contains("CONSOLE: tempban bob 1d - appeal at example.org/appeal"));
		server.run("alice: /spawn");
		server.run("alice: hello");
		// The log holds both commands and chat, each tagged with its sender.
		String log = Files.readString(new File(root, "plugins/OPControl/log.txt").toPath());
		assertTrue(log.contains(" CONSOLE: /opcontrol\n") && log.contains(" alice: /spawn\n") && log.contains(" alice: hello\n"), log);
	}

	@Test
	void withoutAutoOpTheOwnersOpGoesToTheServer() {
		set("Settings.AutoOP", false);
		// With AutoOP off, the owner's /op reaches the server unchanged and alice's uuid is not
		// added to AllowedToBeOp.
		assertTrue(passes("exampleowner: /op alice"));
		assertFalse(saved("Settings.AllowedToBeOp").contains(id(alice)));
	}

	@Test
	void scoreboardOffAndOn() {
		server.run("alice: /scoreboard off");
		assertEquals(List.of(), alice.scoreboard.sidebar());
		server.run("alice: /scoreboard on");
		assertEquals("Example Server", alice.scoreboard.sidebar().get(0));
	}

	@Test
	void warningsCountUpToTheLimitThenDemote() {
		// bob is not listed for warn, so he gets the plain refusal.
		assertFalse(passes("bob: /warn alice spam"));
		assertEquals(REFUSED, last(bob));
		list("warn", alice);
		for (int i = 0; i < 3; i++) {
			// The target is written Bob, yet the count is stored under Warnings.bob, so the name
			// matches regardless of case.
			server.run("alice: /warn Bob spamming");
		}
		assertEquals("3", saved("Warnings.bob"));
		assertTrue(bob.messages.contains("§c[Warning] spamming §7(warning 3)"));
		assertTrue(alice.messages.contains("§aThe player was warned"));
		// The fourth warning goes past the limit of three: manudel runs on the console and the
		// count falls back to 0.
		server.run("alice: /warn bob spamming");
		assertTrue(server.dispatched.contains("CONSOLE: manudel bob"));
		assertEquals("0", saved("Warnings.bob"));
		assertEquals("§cYou have been demoted for too many warnings", last(bob));
	}

	@Test
	void updateIsFoundAtStartAndDownloadedByTheOwner() throws Exception {
		// With no UpdateURL set, no update is known, and the owner is told so.
		server.run("exampleowner: /update");
		assertEquals("§aThis is the latest version", last(owner));
		// Port 0 picks a free port. /latest serves the version document, and any other path serves
		// the jar body.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestURI().getPath().equals("/latest") ? "9.9.9\n" + base + "/new.jar\n" : "new jar").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			set("Settings.UpdateURL", base + "/latest");
			// Re-running startPart clears the flag and starts a new server in the same folder. Its
			// onEnable reads the saved UpdateURL and finds that 9.9.9 differs from the plugin's
			// version.
			startPart();
			// Message 1, right after alice's greeting, announces the download link.
			assertTrue(alice.messages.get(1).contains(base + "/new.jar"));
			server.run("alice: /update");
			// Only the owner may start the download.
			assertEquals(REFUSED, last(alice));
			server.run("exampleowner: /update");
			assertEquals("§aDownloading the update; it is installed at the next restart", last(owner));
			// The plugin was loaded from target/classes, so its file name, and the name in the
			// update folder, is classes.
			assertEquals("new jar", Files.readString(new File(root, "plugins/update/classes").toPath()));
		} finally {
			http.stop(0);
		}
	}

	@Test
	void commandGroupsAreRefusedUnlessListed() {
		// Each group's first entry names the list that gates the commands after it.
		assertRefusedUntilListed(id(alice), REFUSED, new String[] { "sudo", "/sudo bob" }, new String[] { "Worldedit", "//wand" },
				new String[] { "warp", "/setwarp home" }, new String[] { "sg", "/sg start" }, new String[] { "tp", "/tphere bob" },
				new String[] { "eco", "/eco give bob 5" }, new String[] { "etpo", "/etpo bob" }, new String[] { "kill", "/kill bob" },
				new String[] { "powertool", "/powertool heal" }, new String[] { "enchant", "/enchant sharpness" },
				new String[] { "worldguard", "/rg define a" }, new String[] { "AllowedToUseGroupManager", "/pex user bob" });
		// Refused tries are reported to the owner as sender and command.
		assertTrue(owner.messages.contains("§7alice: §6/sudo bob"));
		assertTrue(passes("exampleowner: /sudo bob"));
		// Only sg start is gated, so sg join passes for bob, and /spawn passes as long as it names
		// no player.
		assertTrue(passes("bob: /sg join"));
		assertFalse(passes("bob: /spawn alice"));
		assertTrue(passes("bob: /spawn"));
		// bypass lets bob past the group gates but not past /stop.
		list("bypass", bob);
		assertTrue(passes("bob: /sudo alice"));
		assertFalse(passes("bob: /stop"));
	}

	@Test
	void blockedCommandsAndTheirFixedRules() {
		// These stay refused, including a namespaced op, whatever the lists say.
		for (String command : List.of("/nuke", "/f admin", "/thru", "/bukkit:op bob", "/?", "/restart", "/rl")) {
			assertFalse(passes("alice: " + command), command);
			assertEquals(REFUSED, last(alice));
		}
		// The colon inside the message text does not make the command count as a namespaced one.
		assertTrue(passes("alice: /msg bob see you at 5:00"));
		set("Settings.blockedcmds", List.of("mail"));
		// Adding mail to blockedcmds in config.yml blocks it at once, even with the owner
		// excepted.
		assertFalse(passes("alice: /mail send bob see you at 5:00"));
		assertTrue(passes("exampleowner: /nuke"));
	}

	@Test
	void theOwnersNameOnlyInPrivateMessages() {
		// Naming the owner is refused in tp. In tell it passes, but the sender is warned.
		assertFalse(passes("alice: /tp exampleowner"));
		assertTrue(passes("alice: /tell exampleowner hi"));
		assertEquals("§cName the server owner in private messages only", last(alice));
	}

	@Test
	void illegalSubcommandsOfPowertoolGiveAndGroupManager() {
		list("powertool", alice);
		list("AllowedToUseGroupManager", alice);
		// Listed players are still refused these subcommands: ban via powertool, enchanted give,
		// and manuadd on themselves.
		assertFalse(passes("alice: /pt ban bob"));
		assertFalse(passes("alice: /give alice sword ench"));
		assertFalse(passes("alice: /manuadd alice admin"));
		assertEquals(List.of(ILLEGAL, ILLEGAL, ILLEGAL), alice.messages.subList(1, 4));
		// manuadd on someone else passes.
		assertTrue(passes("alice: /manuadd bob admin"));
		assertTrue(owner.messages.contains("§7alice: §6/pt ban bob"));
		// Carol's capitalised name is still matched by the self check.
		server.run("join Carol");
		list("AllowedToUseGroupManager", server.player("Carol"));
		assertFalse(passes("Carol: /manuadd Carol admin"));
		assertEquals(ILLEGAL, last(server.player("Carol")));
	}

	@Test
	void theRepeatingTaskCountsThePlayers() {
		// After 20 ticks the repeating task has counted all three players.
		server.tick(20);
		assertEquals("§7Players: 3", alice.scoreboard.sidebar().get(2));
	}
}
