/*
 * Static helpers that decide whether a player's command should be cancelled, and that change
 * operator status, all driven by configuration read through Settings. Most methods reload the
 * config first, then compare the player's UUID string against Settings.ServerOwner or search
 * per-feature settings strings for it. opFunction routes /op and /deop: the owner may op themself
 * by name and, with AutoOP on, op or deop others through opSomeone and deopSomeone, which edit the
 * Settings.AllowedToBeOp string, save it and run the command from the console. The boolean
 * checkers return true to mean cancel, and hasPerm, isBannedCommand and ContainsOwnersUsername
 * return false for the owner.
 */
package com.talmerex.opcontrol;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Functions {

	/** Notify the server owner of something */
	public static void notifyOwner(Player p, String message) {
		// Sends the message only to online players whose UUID string equals the configured owner
		// UUID; if the owner is offline nothing is sent.
		Settings.reloadConfig();
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		for (Player online : Bukkit.getServer().getOnlinePlayers()) {
			if (online.getUniqueId().toString().equals(ServerOwner)) {
				online.sendMessage(ChatColor.GRAY + p.getName() + ": " + ChatColor.GOLD + message);
			}
		}
	}

	/** Get the instance of WorldGuard plugin */
	public static WorldGuardPlugin getWorldGuard() {
		// Returns null when no plugin named WorldGuard is loaded or when the plugin under that
		// name is not a WorldGuardPlugin.
		Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
		if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
			return null;
		}
		return (WorldGuardPlugin) plugin;
	}

	/** Check if the player is trying to place blocks in a protected area */
	public static boolean isInProtectedArea(Player p) {

		// Tests four blocks around the block at the player's feet (one below, two above, one
		// toward +Z and one toward +X); if WorldGuard denies building at any of them, the result
		// is true.
		boolean result = false;

		if (getWorldGuard().canBuild(p, p.getLocation().getBlock().getRelative(0, -1, 0)) == false)
			result = true;
		if (getWorldGuard().canBuild(p, p.getLocation().getBlock().getRelative(0, 2, 0)) == false)
			result = true;

		if (getWorldGuard().canBuild(p, p.getLocation().getBlock().getRelative(0, 0, 1)) == false)
			result = true;
		if (getWorldGuard().canBuild(p, p.getLocation().getBlock().getRelative(1, 0, 0)) == false)
			result = true;

		return result;
	}

	/** Check if string contains command block or not */
	public static boolean isCommandBlock(String commandphrase) {
		Settings.reloadConfig();

		// A limit of -1 keeps trailing empty fields, so "//set " gives ["//set", ""]. id then
		// becomes the empty string, which is not in the list.
		String[] array = commandphrase.split(" ", -1);
		String id = null;

		// For //set the block id is the first argument; for any other command it is the second,
		// e.g. "/give bob command_block" gives id "command_block".
		if (commandphrase.startsWith("//set")) {
			id = array.length > 1 ? array[1] : "";
		} else {
			id = array.length > 2 ? array[2] : "";
		}

		// Holds 137 and the prefixes of "command" and "commandblocks" written with no separator,
		// "-" or "_". The list lookup is exact and case-sensitive, so "Command_Block" does not
		// match.
		ArrayList<String> CommandBlocksNames = new ArrayList<String>();
		CommandBlocksNames.add("137");
		CommandBlocksNames.add("c");
		CommandBlocksNames.add("co");
		CommandBlocksNames.add("com");
		CommandBlocksNames.add("comm");
		CommandBlocksNames.add("comma");
		CommandBlocksNames.add("comman");
		CommandBlocksNames.add("command");
		CommandBlocksNames.add("command-");
		CommandBlocksNames.add("command_");
		CommandBlocksNames.add("commandb");
		CommandBlocksNames.add("command-b");
		CommandBlocksNames.add("command_b");
		CommandBlocksNames.add("commandbl");
		CommandBlocksNames.add("command-bl");
		CommandBlocksNames.add("command_bl");
		CommandBlocksNames.add("commandblo");
		CommandBlocksNames.add("command-blo");
		CommandBlocksNames.add("command_blo");
		CommandBlocksNames.add("commandbloc");
		CommandBlocksNames.add("command-bloc");
		CommandBlocksNames.add("command_bloc");
		CommandBlocksNames.add("commandblock");
		CommandBlocksNames.add("command-block");
		CommandBlocksNames.add("command_block");
		CommandBlocksNames.add("commandblocks");
		CommandBlocksNames.add("command-blocks");
		CommandBlocksNames.add("command_blocks");
		if (CommandBlocksNames.contains(id)) {
			return true;
		} else {
			return false;
		}
	}

	/** Convert username to uuid (if player is online) */
	public static String convertUsernameToUUID(String username) {
		Settings.reloadConfig();

		String UUID = "";

		// Names are compared case-insensitively against online players only. The UUID of the last
		// match is returned, or an empty string when no one online matches.
		for (Player online : Bukkit.getServer().getOnlinePlayers()) {
			if (online.getName().toLowerCase().equals(username.toLowerCase())) {
				UUID = online.getUniqueId().toString();
			}
		}

		return UUID;
	}

	/** Op someone (who's online) and add their uuid to AllowedToBeOp */
	public static String opSomeone(Player p, String message) {
		Settings.reloadConfig();

		String AllowedToBeOp = Settings.getConfig().getString("Settings.AllowedToBeOp");

		// The target is whatever follows "/op ", e.g. "/op Steve" gives username "Steve". The
		// lower-cased form goes to the UUID lookup, while the typed case is kept for the console
		// command.
		String UUID = message;
		UUID = UUID.replace("/op ", "");
		String username = UUID;
		UUID = convertUsernameToUUID(UUID.toLowerCase());

		// The allowed list is kept as a bracketed, comma-separated string, so removing every "]"
		// and appending ", uuid]" turns "[a, b]" into "[a, b, c]".
		String editConfig = AllowedToBeOp;
		editConfig = editConfig.replace("]", "");
		editConfig = editConfig + ", " + UUID + "]";

		Settings.getConfig().set("Settings.AllowedToBeOp", editConfig);
		Settings.saveConfig();
		Settings.reloadConfig();

		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "op " + username);

		return username;
	}

	/** Deop someone (who's online) and remove their uuid from AllowedToBeOp */
	public static String deopSomeone(Player p, String message) {
		Settings.reloadConfig();

		String AllowedToBeOp = Settings.getConfig().getString("Settings.AllowedToBeOp");

		String UUID = message;
		UUID = UUID.replace("/deop ", "");
		String username = UUID;
		UUID = convertUsernameToUUID(UUID.toLowerCase());

		String editConfig = AllowedToBeOp;
		// Removes the looked-up UUID from the stored list string through Settings.removeFromList,
		// then saves before deopping by the typed name.
		editConfig = Settings.removeFromList(editConfig, UUID);

		Settings.getConfig().set("Settings.AllowedToBeOp", editConfig);
		Settings.saveConfig();
		Settings.reloadConfig();

		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "deop " + username);

		return username;
	}

	/** Function for handling player trying to op themself, or another account */
	public static boolean opFunction(String message, Player p) {
		Settings.reloadConfig();

		boolean setCanceled = false;

		String GetMessage = message.toLowerCase();
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
		String AutoOP = Settings.getConfig().getString("Settings.AutoOP");

		String reason = "";

		// Only the exact text "/op <owner name>", compared lower-cased, takes this branch, and op
		// is set directly here only when the sender's UUID is the owner's.
		if (GetMessage.equals("/op " + ServerOwnerUsername.toLowerCase())) {
			// Op the server owner
			if (p.getUniqueId().toString().equals(ServerOwner)) {
				p.setOp(true);
				setCanceled = true;
				reason = ChatColor.GREEN + "You are now op";
			}

		} else {
			String username = "";

			// If person trying to op is owner
			if (p.getUniqueId().toString().equals(ServerOwner)) {
				// If AutoOP is enabled
				if (AutoOP.equals("true")) {
					if (message.startsWith("/deop")) {
						setCanceled = true;
						username = deopSomeone(p, message);
						reason = ChatColor.GREEN + "Deopped " + username;
					} else {
						setCanceled = true;
						username = opSomeone(p, message);
						reason = ChatColor.GREEN + "Opped " + username;
					}
				} else {
					// If AutoOP is disabled
					setCanceled = false;
				}

			} else {
				// If player is not allowed to op themself
				String CommandDenyMsg = ChatColor
						.translateAlternateColorCodes('&', Settings.getConfig().getString("Settings.bannedCommand"));
				// A non-owner reaching this branch is denied with the configured
				// Settings.bannedCommand text, after its & colour codes are translated.
				setCanceled = true;
				reason = CommandDenyMsg;
			}
		}

		// A reply is sent only when the command is cancelled, so an uncancelled command gets no
		// message from here.
		if (setCanceled) {
			p.sendMessage(reason);
		}

		return setCanceled;
	}

	/**
	 * Function for handling detecting when a player is trying to tell the server
	 * owner something
	 */
	public static boolean ContainsOwnersUsername(Player p, String message) {
		Settings.reloadConfig();

		boolean setCanceled = false;

		// Checks no username: any message that does not start with "/tell ", "/msg ", "/t " or "/m
		// " (case-insensitive) is cancelled, unless the sender is the owner.
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");

		// Only allow private messages
		if ((message.toLowerCase().startsWith("/tell ")) || (message.toLowerCase().startsWith("/msg "))
				|| (message.toLowerCase().startsWith("/t ")) || (message.toLowerCase().startsWith("/m "))) {
			setCanceled = false;
		} else {
			setCanceled = true;
		}

		// Allow everything for server owner
		if (p.getUniqueId().toString().equals(ServerOwner)) {
			setCanceled = false;

		}

		return setCanceled;
	}

	/** Function for handling permissions to commands */
	public static boolean hasPerm(Player p, String message) {
		Settings.reloadConfig();

		boolean setCanceled = false;
		// Lower-cased once, so every prefix test below ignores case.
		message = message.toLowerCase();

		// Each permission setting is a plain string searched with contains for the player's UUID,
		// so the UUID only has to appear somewhere in it. The checks are independent, and any one
		// of them can set the flag.
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		String AllowedToUseGroupManager = Settings.getConfig().getString("Settings.AllowedToUseGroupManager");

		String Worldedit = Settings.getConfig().getString("Settings.Worldedit");
		String warp = Settings.getConfig().getString("Settings.warp");
		String sg = Settings.getConfig().getString("Settings.sg");
		String kill = Settings.getConfig().getString("Settings.kill");
		String sudo = Settings.getConfig().getString("Settings.sudo");
		String powertool = Settings.getConfig().getString("Settings.powertool");
		String enchant = Settings.getConfig().getString("Settings.enchant");
		String tp = Settings.getConfig().getString("Settings.tp");
		String worldguard = Settings.getConfig().getString("Settings.worldguard");
		String etpo = Settings.getConfig().getString("Settings.etpo");
		String eco = Settings.getConfig().getString("Settings.eco");

		// Block man and pex
		if (message.startsWith("/man") || message.startsWith("/pex")) {
			if (AllowedToUseGroupManager.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block worldedit
		if (message.startsWith("//") || message.startsWith("/brush") || message.startsWith("/.s")
				|| message.startsWith("/butcher") || message.startsWith("/cs") || message.startsWith("/farwand")) {
			if (Worldedit.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block warp
		if (message.startsWith("/setwarp") || message.startsWith("/delwarp")) {
			if (warp.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block sg
		if (message.startsWith("/sg")) {
			if (sg.contains(p.getUniqueId().toString())) {
			} else {
				// Without sg permission, join and leave stay allowed: "/sg join arena" passes
				// while "/sg create" is cancelled.
				if (!(message.startsWith("/sg join") || message.startsWith("/sg leave"))) {
					setCanceled = true;
				}
			}
		}

		// Block tp
		if (message.startsWith("/tpo") || message.startsWith("/tpohere") || message.startsWith("/tphere")
				|| message.startsWith("/tpall")) {
			// All four are prefix tests, so "/tpo" also covers "/tpohere", and any longer command
			// starting with one of these is treated the same way.
			if (tp.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block eco
		if (message.startsWith("/eco")) {
			if (eco.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block etpo
		if (message.startsWith("/etpo")) {
			if (etpo.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block kill
		if (message.startsWith("/kill")) {
			if (kill.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block sudo
		if (message.startsWith("/sudo")) {
			if (sudo.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block powertool
		if (message.startsWith("/powertool") || message.startsWith("/pt")) {
			if (powertool.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block enchant
		if (message.startsWith("/enchant")) {
			if (enchant.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block rg
		if (message.startsWith("/rg")) {
			if (worldguard.contains(p.getUniqueId().toString())) {
			} else {
				setCanceled = true;
			}
		}

		// Block nick, warp, spawn, tptoggle and home when aimed at other players
		if (message.startsWith("/nick") || message.startsWith("/warp") || message.startsWith("/spawn")
				|| message.startsWith("/tptoggle") || message.startsWith("/home")) {
			// For non-owners, each online player runs two tests. If the message contains another
			// player's name that does not start with the sender's name, it is cancelled. It is
			// also cancelled if the text left after stripping the known prefixes begins another
			// player's name: "/warp ali" with Alice online strips to "ali", which starts "alice".
			// "/home " is not stripped.
			if (p.getUniqueId().toString().equals(ServerOwner)) {
			} else {
				String othername = message;
				othername = othername.replace("/tptoggle ", "");
				othername = othername.replace("/warp ", "");
				othername = othername.replace("/nick ", "");
				othername = othername.replace("/spawn ", "");
				for (Player online : Bukkit.getServer().getOnlinePlayers()) {
					if (message.toLowerCase().contains(online.getName().toLowerCase())) {
						if (!(online.getName().toLowerCase().startsWith(p.getName().toLowerCase()))) {
							setCanceled = true;
						}
					}

					if (!online.getUniqueId().equals(p.getUniqueId()) && online.getName().toLowerCase().startsWith(othername.toLowerCase())) {
						setCanceled = true;
					}
				}
			}
		}

		// Unblock worldedit and warps and etc for owner
		if (p.getUniqueId().toString().equals(ServerOwner)) {
			setCanceled = false;

		}

		return setCanceled;
	}

	/** Function for handling blocked commands for non-owners */
	public static boolean isBannedCommand(Player p, String message) {
		Settings.reloadConfig();

		boolean setCanceled = false;
		message = message.toLowerCase();
		// Removes every "/" anywhere in the text, so "//set" becomes "set" and the checks below
		// compare bare command text.
		message = message.replace("/", "");

		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");

		// Server owner is never blocked
		if (p.getUniqueId().toString().equals(ServerOwner)) {
			setCanceled = false;

		} else {
			// Blocked commands
			String[] blockedcmds = Settings.getConfig().getString("Settings.blockedcmds").toLowerCase().split(", ");
			for (String word : blockedcmds) {
				word = word.replace(",", "");
				word = word.replace(" ", "");
				word = word.replace("[", "");
				word = word.replace("]", "");
				word = word.replace("'", "");
				// Normally a word blocks only the exact command or the command followed by a
				// space: "pl" blocks "pl" and "pl x" but not "plugins". For messages starting with
				// "pt", the word may appear anywhere in the text.
				if (!message.startsWith("pt")) {
					if (message.startsWith(word + " ") || message.equals(word)) {
						setCanceled = true;
					}
				} else {
					if (message.contains(word)) {
						setCanceled = true;
					}
				}
			}

			// Blocked command variables
			if (message.startsWith("f admin")) {
				setCanceled = true;
			}
			if (message.startsWith("thru")) {
				setCanceled = true;
			}
			// A colon cancels the command unless the text starts with one of these prefixes. The
			// single letters m, t, r and i match any command beginning with that letter.
			if (message.contains(":")) {
				if (!(message.startsWith("m") || message.startsWith("tell") || message.startsWith("t")
						|| message.startsWith("r") || message.startsWith("i") || message.startsWith("give"))) {
					setCanceled = true;
				}
			}
			if (message.startsWith("?")) {
				setCanceled = true;
			}

		}
		return setCanceled;
	}

	/** Function for handling negative things in subcommands */
	public static boolean isIllegalSubCommand(String message) {
		// Plain case-sensitive substring tests, so any occurrence counts: "demand" contains "man"
		// and "rope" contains "op". Shorter entries already cover some longer ones, e.g. "op"
		// matches "deop", "ban" matches "tempban" and "warp" matches "setwarp".
		boolean result = false;

		if (message.contains("ban")) {
			result = true;
		}
		if (message.contains("mv")) {
			result = true;
		}
		if (message.contains("kick")) {
			result = true;
		}
		if (message.contains("mute")) {
			result = true;
		}
		if (message.contains("kill")) {
			result = true;
		}
		if (message.contains("spawn")) {
			result = true;
		}
		if (message.contains("warp")) {
			result = true;
		}
		if (message.contains("setwarp")) {
			result = true;
		}
		if (message.contains("delwarp")) {
			result = true;
		}
		if (message.contains("setspawn")) {
			result = true;
		}
		if (message.contains("stop")) {
			result = true;
		}
		if (message.contains("reload") || message.contains("rl") || message.contains("restart")) {
			result = true;
		}
		if (message.contains("msg") || message.contains("tell")) {
			result = true;
		}
		if (message.contains("tempban")) {
			result = true;
		}
		if (message.contains("antioch")) {
			result = true;
		}
		if (message.contains("tnt")) {
			result = true;
		}
		if (message.contains("pex")) {
			result = true;
		}
		if (message.contains("man")) {
			result = true;
		}
		if (message.contains("eco")) {
			result = true;
		}
		if (message.contains("rg")) {
			result = true;
		}
		if (message.contains("sudo")) {
			result = true;
		}
		if (message.contains("sg")) {
			result = true;
		}
		if (message.contains("deop")) {
			result = true;
		}
		if (message.contains("op")) {
			result = true;
		}

		return result;
	}

	/** Plugin about message */
	public static String aboutPlugin() {
		Settings.reloadConfig();

		// Builds a multi-line gold message from the configured owner name and the version values
		// held by Listeners.
		String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
		return ChatColor.GOLD + "Server owner: " + ServerOwnerUsername + "\nPlugin version: "
				+ Listeners.PluginVersion + "\nConfig version: " + Listeners.ConfigVersion
				+ "\nPlugin created by: Jane Doe aka Pixelsmith";
	}

}
