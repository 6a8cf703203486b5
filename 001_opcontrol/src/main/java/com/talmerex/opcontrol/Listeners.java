/*
 * Guards player and console commands on a Bukkit server. Each handler reloads the config through
 * Settings, logs the input via LoggerSettings, then matches the lower-cased text against a fixed
 * chain of prefixes. Staff rights for ban, kick, mute, warn and bypass are config strings searched
 * for the sender's UUID, and the UUID in Settings.ServerOwner skips most checks. Allowed
 * moderation commands are re-dispatched from the console and the original is cancelled; refused
 * ones are reported through Functions.notifyOwner.
 */
package com.talmerex.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class Listeners implements Listener {
	public static String PluginName = "OPControl";
	public static String PluginVersion = "3.5.7";
	public static String ConfigVersion = "1.3.5";
	
	/**
	 * Read on join and by /update; nothing in this class assigns them.
	 */
	public static String downloadLink = "";
	public static boolean updateAvaiable = false;
	
	/**
	 * Reloads the config on every call, so file edits apply without a restart, then turns
	 * &-prefixed colour codes in "Settings.<path>" into chat colours.
	 */
	public static String GetMsg(String path) {
		Settings.reloadConfig();
		String msg = Settings.getConfig().getString("Settings." + path);
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	@EventHandler public void playerJoin(PlayerJoinEvent event) {
		Settings.reloadConfig();
		Player player = event.getPlayer();
			// The join options are independent ifs, so any mix of spawn reset, greeting,
			// scoreboard and update notice can run; /spawn runs as the player and /heal from the
			// console.
			if (Settings.getConfig().getString("Settings.SpawnAtJoin").equals("true")) {
				event.getPlayer().setGameMode(GameMode.SURVIVAL);
				Bukkit.getServer().dispatchCommand(player, "spawn");
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "heal " + event.getPlayer().getName());
				
		} if (Settings.getConfig().getString("Settings.JoinMsg").equals("true")) {
			player.sendMessage(ChatColor.GOLD + "This server is secured with " + PluginName);
		} if (Settings.getConfig().getString("Settings.UseScoreboard").equals("true")) {
			CustomScoreboardManagerUtil.addScoreboard(event.getPlayer());
		} if (updateAvaiable) {
			event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6An update to opcontrol is avaiable\nGrab the latest version here:\n&a" + downloadLink + "\n&6 or via &a/update"));
		}
	}
	@EventHandler public void onConsoleCommand(ServerCommandEvent event) {
		Settings.reloadConfig();
		// Every console command is logged before any check, including those cancelled below.
		LoggerSettings.logToFileFromServer("/" + event.getCommand());
		if (event.getCommand().toLowerCase().equals("opcontrol")) { 
			System.out.println("Plugin version: " + PluginVersion + "\nPlugin created by: Jane Doe aka Example");
			event.setCancelled(true);
		}
		// Prefix match, so any console command starting with "ban" or "tempban" gets the appeal
		// link appended directly to its end, with no separator added.
		if (event.getCommand().toLowerCase().startsWith("ban") || event.getCommand().toLowerCase().startsWith("tempban")) {
			event.setCommand(event.getCommand() + GetMsg("AppealLink"));
		}
	}
	@EventHandler public void Chat(AsyncPlayerChatEvent event) {
		Settings.reloadConfig();
		LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		// Only the owner UUID can run commands from chat: "command gamemode creative" runs
		// "gamemode creative" as that player.
		if (event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
			if (event.getMessage().toLowerCase().startsWith("command ")) {
				String newMsg = event.getMessage().substring("command ".length());
				// Chat comes in off the server's thread: the command runs on it, at the next tick
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getServer().getPluginManager().getPlugin(PluginName), () -> Bukkit.getServer().dispatchCommand(event.getPlayer(), newMsg));
				// Blanked as well as cancelled so the command text never reaches chat.
				event.setMessage("");
				event.setCancelled(true);
			}
		}
	}
	@EventHandler public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		Settings.reloadConfig();
		LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
		String GetMessage = event.getMessage().toLowerCase();
		String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		String ban = Settings.getConfig().getString("Settings.ban");
		String kick = Settings.getConfig().getString("Settings.kick");
		String mute = Settings.getConfig().getString("Settings.mute");
		String bypass = Settings.getConfig().getString("Settings.bypass");
		
		// Cancellation follows what Functions.opFunction returns, and the owner is notified either
		// way; the return keeps op commands out of every later branch.
		if (GetMessage.startsWith("/op ") || GetMessage.startsWith("/deop ")) {
			event.setCancelled(Functions.opFunction(event.getMessage(), event.getPlayer()));
			Functions.notifyOwner(event.getPlayer(), event.getMessage());
			return;
		}
		if (GetMessage.startsWith("/ban ") || GetMessage.startsWith("/tempban ")) {
			// contains only needs the UUID to appear somewhere in the configured text, so one
			// string can hold several staff UUIDs.
			if (ban.contains(event.getPlayer().getUniqueId().toString())) {
				String reason = GetMessage;
				if (GetMessage.startsWith("/ban")) {
					reason = reason.replace("/ban", "tempban");
					String[] user = reason.split(" ");
					// Works on the lower-cased text: "/ban Steve grief" becomes "tempban steve
					// grief", splits into three words and is rebuilt as "tempban steve 10y" plus
					// the rest from index 13 (7+1+5), giving "tempban steve 10y grief".
					reason = user[0] + " " + user[1] + " " + "10y" + reason.substring(user[0].length() + 1 + user[1].length());
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), reason + GetMsg("AppealLink"));
					event.setCancelled(true);
				} else {
					reason = reason.replace("/tempban", "tempban");
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), reason + GetMsg("AppealLink"));
					event.setCancelled(true);
				}
			} else {
				Functions.notifyOwner(event.getPlayer(), event.getMessage());
				// Without the right the command passes unchanged to the server's own handler and
				// is only reported.
				event.setCancelled(false);
			} 
		} else if (event.getMessage().toLowerCase().equals("/opcontrol")) {
			event.getPlayer().sendMessage(Functions.aboutPlugin());
			event.setCancelled(true);
		} else if (GetMessage.startsWith("/kick ")) {
			String reason = GetMessage;
			reason = reason.replace("/kick", "kick");
			if (kick.contains(event.getPlayer().getUniqueId().toString())) {
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), reason);
				event.setCancelled(true);
			} else {
				Functions.notifyOwner(event.getPlayer(), event.getMessage());
				event.setCancelled(false);
			}
		} else if (GetMessage.startsWith("/mute ")) {
			String reason = GetMessage;
			reason = reason.replace("/mute", "mute");
			if (mute.contains(event.getPlayer().getUniqueId().toString())) {
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), reason);
				// The second word is the target; only the matching online player is told who muted
				// them.
				String[] player = reason.split(" ");
				for (final Player online : Bukkit.getServer().getOnlinePlayers()) {
					if (online.getName().toLowerCase().equals(player[1].toLowerCase())) {
						online.sendMessage("Muted by player " + event.getPlayer().getName());
					}
				}
				event.setCancelled(true);
				return;
			}
			Functions.notifyOwner(event.getPlayer(), event.getMessage());
			event.setCancelled(false);
		} else if (event.getMessage().toLowerCase().startsWith("/apply")) {
			event.getPlayer().sendMessage(GetMsg("applyLink"));
			event.setCancelled(true);
		} else if (event.getMessage().toLowerCase().startsWith("/help")) {
			event.getPlayer().sendMessage(GetMsg("customHelp"));
			event.setCancelled(true);
		} else if (event.getMessage().toLowerCase().split(" ")[0].equals("/pl") || event.getMessage().toLowerCase().startsWith("/plugins")) {
			if (!event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
				event.getPlayer().sendMessage(GetMsg("bannedCommand"));
				event.setCancelled(true);
			}
		} else if (event.getMessage().toLowerCase().equals("/scoreboard on")) {
			CustomScoreboardManagerUtil.addScoreboard(event.getPlayer());
			event.setCancelled(true);
		} else if (event.getMessage().toLowerCase().equals("/scoreboard off")) {
			CustomScoreboardManagerUtil.delScoreboard(event.getPlayer());
			event.setCancelled(true);
		} else if (event.getMessage().toLowerCase().startsWith("/warn")) {
			if (Settings.getConfig().getString("Settings.warn").contains(event.getPlayer().getUniqueId().toString())) {
				WarningSystem.warnPlayer(event.getPlayer(), event.getMessage());
				event.getPlayer().sendMessage(GetMsg("onWarn"));
				event.setCancelled(true);
			} else {
				event.getPlayer().sendMessage(GetMsg("bannedCommand"));
				event.setCancelled(true);
			}
		} else if (event.getMessage().toLowerCase().equals("/update")) {
			if (updateAvaiable) {
				if (event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
					Main.updatePlugin();
					event.getPlayer().sendMessage(GetMsg("updating"));
					event.setCancelled(true);
				} else {
					event.getPlayer().sendMessage(GetMsg("bannedCommand"));
					event.setCancelled(true);
				}
			} else {
				event.getPlayer().sendMessage(GetMsg("noUpdateAvaible"));
				event.setCancelled(true);
			}
		} else {
			// Refusals accumulate in isCanceled and are applied once at the end; checks that
			// cancel the event directly reset it to false, which also drops refusals recorded
			// earlier.
			boolean isCanceled = false;
			if (!event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
				// The bypass list skips only these two Functions checks; the later ones still
				// apply.
				if (!bypass.contains(event.getPlayer().getUniqueId().toString())) {
					if (Functions.hasPerm(event.getPlayer(), event.getMessage())) {
						isCanceled = true;
						event.getPlayer().sendMessage(GetMsg("bannedCommand"));
					}
					if (Functions.isBannedCommand(event.getPlayer(), event.getMessage())) {
						isCanceled = true;
						event.getPlayer().sendMessage(GetMsg("bannedCommand"));
					}
				}
				// A command naming the owner is decided by Functions.ContainsOwnersUsername alone,
				// overriding the checks above, and the message is sent either way.
				if (GetMessage.contains(ServerOwnerUsername.toLowerCase())) {
					isCanceled = false;
					event.setCancelled(Functions.ContainsOwnersUsername(event.getPlayer(), event.getMessage()));
					event.getPlayer().sendMessage(GetMsg("containsServerOwner"));
				} 
				if (GetMessage.startsWith("/pt") || GetMessage.startsWith("/powertool")) {
					if (Functions.isIllegalSubCommand(event.getMessage().toLowerCase())) {
						isCanceled = false;
						Functions.notifyOwner(event.getPlayer(), event.getMessage());
						event.getPlayer().sendMessage(GetMsg("illegalSubCommand"));
						event.setCancelled(true);
					}
				}
				// Plain prefixes, so "/i" covers every command starting with that letter, and
				// "ench" anywhere in the text blocks it.
				if (GetMessage.startsWith("/give") || GetMessage.startsWith("/i")) {
					if (GetMessage.contains("ench")) {
						event.getPlayer().sendMessage(GetMsg("illegalSubCommand"));
						event.setCancelled(true);
					}
				}
				if (GetMessage.startsWith("/man")) {
					String AllowedToUseGroupManager = Settings.getConfig().getString("Settings.AllowedToUseGroupManager");
					if (AllowedToUseGroupManager.contains(event.getPlayer().getUniqueId().toString())) {
						// Permitted users are stopped only when the command names themselves, e.g.
						// "/manuadd steve admin" sent by steve.
						if (GetMessage.contains(event.getPlayer().getName().toLowerCase())) {
							isCanceled = false;
							Functions.notifyOwner(event.getPlayer(), event.getMessage());
							event.getPlayer().sendMessage(GetMsg("illegalSubCommand"));
							event.setCancelled(true);
						}
					} else {
						isCanceled = true;
					}
				}
				if (Functions.isInProtectedArea(event.getPlayer())) {
					if (event.getMessage().toLowerCase().startsWith("/f") || 
						event.getMessage().toLowerCase().startsWith("/tnt") ||
						event.getMessage().toLowerCase().startsWith("/nuke") ||
						event.getMessage().toLowerCase().startsWith("/sethome")) {
						isCanceled = true;
						event.getPlayer().sendMessage(GetMsg("protectedArea"));
					}
				}
				if (event.getMessage().toLowerCase().startsWith("/stop") || event.getMessage().toLowerCase().startsWith("/restart") || event.getMessage().toLowerCase().startsWith("/rl")) {
					isCanceled = true;
					event.getPlayer().sendMessage(GetMsg("bannedCommand"));
				}
			} 
			// One notification and cancel cover every refusal recorded above.
			if (isCanceled) {
				Functions.notifyOwner(event.getPlayer(), event.getMessage());
				event.setCancelled(true);
			}
		}
	}
}
