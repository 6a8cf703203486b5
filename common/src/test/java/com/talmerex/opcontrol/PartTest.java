package com.talmerex.opcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/** Starts a part in the stand-in server as a server starts it (plugin.yml, Main, onEnable), then drives it by console lines. */
abstract class PartTest {
	static final String OWNER_ID = "00000000-0000-0000-0000-000000000000";

	@TempDir
	File root;
	StandInServer server;
	StandInPlayer owner, alice, bob;

	/** Starts the part; then the owner ("name" or "name uuid"), alice and bob join. */
	void start(String ownerLine) throws Exception {
		server = new StandInServer(root);
		server.load(new File("target/classes"));
		for (String player : List.of(ownerLine, "alice", "bob")) {
			server.run("join " + player);
		}
		owner = server.player(ownerLine.split(" ")[0]);
		alice = server.player("alice");
		bob = server.player("bob");
	}

	/** Sets a value in config.yml, as an admin would. */
	void set(String path, Object value) {
		Settings.getConfig().set(path, value);
		Settings.saveConfig();
	}

	/** Puts the player's uuid alone in that list. */
	void list(String key, StandInPlayer player) {
		set("Settings." + key, List.of(id(player)));
	}

	String saved(String path) {
		return YamlConfiguration.loadConfiguration(new File(root, "plugins/OPControl/config.yml")).getString(path);
	}

	/** Runs the line and tells whether its command reached the server. */
	boolean passes(String line) {
		server.dispatched.clear();
		server.run(line);
		return server.dispatched.contains(line.replace(": /", ": "));
	}

	/** Each group's commands (after the list's name) are refused to alice with the refusal, until listed holds her. */
	void assertRefusedUntilListed(Object listed, String refusal, String[]... groups) {
		for (String[] group : groups) {
			for (int i = 1; i < group.length; i++) {
				assertFalse(passes("alice: " + group[i]), group[i]);
				assertTrue(last(alice).startsWith(refusal), group[i]);
			}
			set("Settings." + group[0], List.of(listed));
			for (int i = 1; i < group.length; i++) {
				assertTrue(passes("alice: " + group[i]), group[i]);
			}
		}
	}

	static String id(StandInPlayer player) {
		return player.getUniqueId().toString();
	}

	static String last(StandInPlayer player) {
		return player.messages.get(player.messages.size() - 1);
	}
}
