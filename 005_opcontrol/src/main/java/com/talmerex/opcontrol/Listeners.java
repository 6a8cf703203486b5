/*
 * Filters chat commands on a Bukkit server by player UUID, and greets players who join. On join,
 * two config flags decide whether the player runs "spawn" and gets a notice. Before any command
 * runs, the preprocess handler reads the permission settings from Settings' config as strings. It
 * matches the lowercased message against a chain of prefixes, where the first match wins, and
 * decides whether to let the command through. Owner /op and /deop of others are replaced by
 * console commands that also edit the AllowedToBeOp string and then save and reload the config. A
 * final check through Functions can block any command, and a refusal cancels the event and sends
 * the player the reason.
 */
package com.talmerex.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Both handlers read Settings.getConfig() on every event, so a changed or reloaded config takes
 * effect at the next join or command without any cached state here.
 */
public class Listeners implements Listener
{

	/**
	 * Shown to players in the join notice, the reload refusal and the bare /opcontrol reply.
	 */
	String PluginName = "OPControl";
	public static String PluginVersion = "3.2.5";
	public static String ConfigVersion = "3.2.5";

	@EventHandler
	  public void playerJoin(PlayerJoinEvent event)
	  {
	    Player player = event.getPlayer();
	    // The key must be present: getString returns null for a missing key, and calling equals on
	    // null throws.
	    if (Settings.getConfig().getString("Settings.SpawnAtJoin").equals("true"))
	    {
	      // dispatchCommand runs the command directly without firing a
	      // PlayerCommandPreprocessEvent, so the /spawn rule in the handler below is not applied
	      // to this call.
	      Bukkit.getServer().dispatchCommand(player, "spawn");
	    }
	    if (Settings.getConfig().getString("Settings.JoinMsg").equals("true"))
	    {
		      player.sendMessage(ChatColor.GOLD + "This server is secured with " + PluginName);
	    }   
	  }
	
	// Looks the name up, in any case, among online and offline players; the last match wins, "" if none
	public String convertUsernameToUUID(String username)
	{
		String UUID = "";
		for(Player online : Bukkit.getServer().getOnlinePlayers())
		{
			if(username.equalsIgnoreCase(online.getName()))
			{
				UUID = online.getUniqueId().toString();
			}
		}
	    // Offline players are scanned second, so a match here overwrites one found online, and the
	    // returned UUID is whichever matching player the server listed last.
	    for (OfflinePlayer online : Bukkit.getServer().getOfflinePlayers())
	    {
			if(username.equalsIgnoreCase(online.getName()))
			{
				UUID = online.getUniqueId().toString();
			}
	    }
	    return UUID;
	  }
	
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event){
		// Starts as true, so any branch that never sets it to false lets the command run; reason
		// is shown only when the command ends up refused.
		boolean commandAllowed = true;
		String reason = "";
		// All prefix matching uses this lowercased copy, while the owner-op check and the
		// extracted /op and /deop names use event.getMessage() with its original case.
		String GetMessage = event.getMessage().toLowerCase();
		// ServerOwner holds a UUID string compared with the player's UUID, while
		// ServerOwnerUsername holds the name used for message matching.
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		// List settings are read as plain strings, and membership is a String.contains test on the
		// UUID, e.g. "[uuidA, uuidB]".contains("uuidB") is true.
		String AllowedToBeOp = Settings.getConfig().getString("Settings.AllowedToBeOp");
		String AllowedToOpOthers = Settings.getConfig().getString("Settings.AllowedToOpOthers");
		String AllowedToUseGroupManager = Settings.getConfig().getString("Settings.AllowedToUseGroupManager");
		String Worldedit = Settings.getConfig().getString("Settings.Worldedit");
		String Worldedit_advanced = Settings.getConfig().getString("Settings.Worldedit_advanced");
		String warp = Settings.getConfig().getString("Settings.warp");
		String sg = Settings.getConfig().getString("Settings.sg");
		String kill = Settings.getConfig().getString("Settings.kill");
		String sudo = Settings.getConfig().getString("Settings.sudo");
		String ban = Settings.getConfig().getString("Settings.ban");
		String powertool = Settings.getConfig().getString("Settings.powertool");
		String enchant = Settings.getConfig().getString("Settings.enchant");
		String tp = Settings.getConfig().getString("Settings.tp");
		String ignoreclaims = Settings.getConfig().getString("Settings.ignoreclaims");
		String bantime = Settings.getConfig().getString("Settings.bantime");
		String worldguard = Settings.getConfig().getString("Settings.worldguard");
		String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
		
		// The trailing spaces keep "/opcontrol" and a bare "/op" out of this branch and send them
		// to the rule chain below.
		if(GetMessage.startsWith("/op ") || (GetMessage.startsWith("/deop ")))
		{
			// Compared case-sensitively on the original message, so "/op" followed by the owner's
			// name in another case skips this branch and goes to the self-op test below.
			if(event.getMessage().equals("/op "+ServerOwnerUsername))
			{
				if (event.getPlayer().getUniqueId().toString().equals(ServerOwner))
			    {
					event.getPlayer().setOp(true);
			    	// The owner is opped in place and the event is cancelled, so the server's own
			    	// /op never runs; the green reason is what the player sees.
			    	commandAllowed = false;
			    	reason = ChatColor.GREEN + "You are now op";
			    }
			}
			else
			{
				// Self-targeting means the message equals "/op " or "/deop " plus the sender's own
				// lowercased name; any other target enters this block.
				if (!(GetMessage.equals("/op " + event.getPlayer().getName().toLowerCase())) && !(GetMessage.equals("/deop " + event.getPlayer().getName().toLowerCase())))
			    {
					if (event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
						if (GetMessage.startsWith("/op"))
						{
					        commandAllowed = false;
						    String getmsg = event.getMessage();
						    // Takes the target from the original-case message, e.g. "/op Name"
						    // becomes "Name"; replace removes every occurrence of "/op ", not just
						    // the leading one.
						    getmsg = getmsg.replace("/op ", "");
						    String UUID = convertUsernameToUUID(getmsg);
						    String editConfig = AllowedToBeOp;
						    // Builds the new list text by hand: "[a, b]" loses its "]" and gains
						    // ", c]", giving "[a, b, c]". Every "]" in the string is removed, not
						    // only the last one.
						    editConfig = editConfig.replace("]", "");
						    editConfig = editConfig + ", " + UUID + "]";
						    Settings.getConfig().set("Settings.AllowedToBeOp", editConfig);
						    // The value is set, then written to disk, then reloaded, so later
						    // events read the edited list.
						    Settings.saveConfig();
						    Settings.reloadConfig();
						    // The player's event is cancelled, so the console carries out the
						    // actual op using the same target text.
						    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "op " + getmsg);
						    reason = ChatColor.GREEN + "Opped " + getmsg;
						}
						else if (GetMessage.startsWith("/deop"))
					    {
							commandAllowed = false;
						    String getmsg = event.getMessage();
						    getmsg = getmsg.replace("/deop ", "");
						    String UUID = convertUsernameToUUID(getmsg);
						    String editConfig = AllowedToBeOp;
						    // Settings.removeFromList derives the new list string from the current
						    // one and the target's UUID.
						    editConfig = Settings.removeFromList(editConfig, UUID);
						    Settings.getConfig().set("Settings.AllowedToBeOp", editConfig);
						    Settings.saveConfig();
						    Settings.reloadConfig();
						    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "deop " + getmsg);
						    reason = ChatColor.GREEN + "Deopped " + getmsg;
					    } else {
					    	commandAllowed = true;
					    }
					} else {
						// A non-owner targeting someone else passes through to the server's own
						// command only if listed in AllowedToOpOthers; the AllowedToBeOp list is
						// not edited on this path.
						if (AllowedToOpOthers.contains(event.getPlayer().getUniqueId().toString())) {
							commandAllowed = true;
						} else {
							commandAllowed = false;
							reason = ChatColor.RED + "You don't have permission to OP/DEOP someone else";
						}
					}
			    }
				else if (AllowedToBeOp.contains(event.getPlayer().getUniqueId().toString()))
				{
					commandAllowed = true;
				} else {
					commandAllowed = false;
					reason = ChatColor.RED + "You don't have permission to OP/DEOP yourselfe";
				}
			}
		}
		else
		{
			// This runs before every command-specific rule, so a message naming the owner is
			// refused for others unless it is /msg or /tell. For the owner, such a message is
			// allowed here without reaching the rules below.
			if(GetMessage.contains(ServerOwnerUsername.toLowerCase()))
			{
				if(event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				{
					commandAllowed = true;
				}
				else
				{
					if(GetMessage.startsWith("/msg ") || GetMessage.startsWith("/tell "))
					{
						commandAllowed = true;
					}
					else
					{
						commandAllowed = false;
						reason = ChatColor.RED + "You don't have permission to use that command when containing the server owners username";
					}
				}
			}
			else
			{
				// Branch order matters because the first matching prefix wins: "/pl" also catches
				// "/plugins", and "/kill" also catches "/killall", which is why those cases are
				// split again inside the branch.
				if (GetMessage.startsWith("/mv"))
				{
					if (event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				    {
						commandAllowed = true;
				    } else {
				    	commandAllowed = false;
				        reason = ChatColor.RED + "Only the server owner can use multiverse";
				    }
				}
				else if (GetMessage.startsWith("/lagg tps") || GetMessage.startsWith("/tps") || GetMessage.startsWith("/lagg kill") || GetMessage.startsWith("/lagg clear") || GetMessage.startsWith("/lagg halt"))
				{
					if (event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				    {
						commandAllowed = true;
				    } else {
				    	commandAllowed = false;
				        reason = ChatColor.RED + "Only the server owner can see the tps";
				    }
				}
				else if (GetMessage.startsWith("/pl") || (GetMessage.startsWith("/plugins")) || (GetMessage.startsWith("/?")))
				{
					// "/plotme" also starts with "/pl", so it is let through here; any other
					// command beginning with "/pl" is for the owner only.
					if(GetMessage.startsWith("/plotme")){
						commandAllowed = true;
					}
					else if (event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				    {
						commandAllowed = true;
				    } else {
				    	commandAllowed = false;
				        reason = ChatColor.RED + "Only the server owner can view all server plugins";
				        
				    }
				}
				else if (GetMessage.startsWith("/powertool ") || (GetMessage.startsWith("/pt ")))
				{
					 if (!powertool.contains(event.getPlayer().getUniqueId().toString()))
					    {
						 	commandAllowed = false;
					        reason = ChatColor.RED + "You don't have permission to use powertool";
					    } else {
					    	commandAllowed = true;
					    }
				}
				else if (GetMessage.equals("/ignoreclaims"))
				{
					if (!ignoreclaims.contains(event.getPlayer().getUniqueId().toString()))
					    {
						 	commandAllowed = false;
					        reason = ChatColor.RED + "You don't have permission to use ignoreclaims";
					    } else {
					    	commandAllowed = true;
					    }
				}
				else if (GetMessage.startsWith("/eco "))
				{
					// Membership for /eco, /whois, /tptoggle and /spawn is read from the
					// ignoreclaims setting, the same list that /ignoreclaims uses.
					if (!ignoreclaims.contains(event.getPlayer().getUniqueId().toString()))
					    {
						 	commandAllowed = false;
					        reason = ChatColor.RED + "You don't have permission to use eco";
					    } else {
					    	commandAllowed = true;
					    }
				}
				else if (GetMessage.startsWith("/whois "))
				{
					if (!ignoreclaims.contains(event.getPlayer().getUniqueId().toString()))
					    {
						 	commandAllowed = false;
					        reason = ChatColor.RED + "You don't have permission to use whois";
					    } else {
					    	commandAllowed = true;
					    }
				}
				else if (GetMessage.startsWith("/tptoggle"))
				{
					if (!ignoreclaims.contains(event.getPlayer().getUniqueId().toString()))
				    {
						 	// Players outside the list may use only the bare command; any
						 	// argument, such as a target name, is refused.
						 	if (!GetMessage.equals("/tptoggle"))
						    {
							 	commandAllowed = false;
						        reason = ChatColor.RED + "You don't have permission to tptoggle other users";
						    } else {
						    	commandAllowed = true;
						    }
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.startsWith("/spawn"))
				{
					if (!ignoreclaims.contains(event.getPlayer().getUniqueId().toString()))
					    {
						 	if (!GetMessage.equals("/spawn"))
						    {
							 	commandAllowed = false;
						        reason = ChatColor.RED + "You don't have permission to tp other users";
						    } else {
						    	commandAllowed = true;
						    }
					    } else {
					    	commandAllowed = true;
					    }
				}
				else if (GetMessage.startsWith("/warp"))
				{
					// For a non-owner, the command is refused if the message contains any online
					// player's lowercased name as a substring, e.g. an online "hop" blocks "/warp
					// shop". The reason is set in advance but is only shown on refusal, and the
					// owner is always allowed.
					if (!event.getPlayer().getUniqueId().toString().equals(ServerOwner))
					{
						commandAllowed = true;
						reason = ChatColor.RED + "You don't have permission to tp other users";
						for(Player online : Bukkit.getServer().getOnlinePlayers())
						{
							if(GetMessage.contains(online.getName().toLowerCase()))
							{
								commandAllowed = false;
							}
						}
					}
				}
				else if (GetMessage.equals("/tpall") || (GetMessage.startsWith("/tphere")) || (GetMessage.startsWith("/tpo")))
				{
					// "/tpall" must match exactly, while "/tphere" and "/tpo" are prefixes.
					if (!tp.contains(event.getPlayer().getUniqueId().toString()))
					    {
						 	commandAllowed = false;
					        reason = ChatColor.RED + "You don't have permission to use tpall/tphere/tpo";
					    } else {
					    	commandAllowed = true;
					    }
				}
				else if (GetMessage.startsWith("/enchant"))
				{
					if (!enchant.contains(event.getPlayer().getUniqueId().toString()))
				    {
					 	commandAllowed = false;
				        reason = ChatColor.RED + "You don't have permission to use enchant";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.trim().equals("/permban") || GetMessage.startsWith("/permban "))
				{
					// /permban is always cancelled. A listed sender's request is carried out
					// instead by the console as a plain "ban", and everyone else gets a usage or
					// refusal message.
					commandAllowed = false;
					if(GetMessage.trim().equals("/permban"))
					{
						reason = ChatColor.YELLOW + "Usage /permban {username}";
					}
					else
					{
						if(GetMessage.contains(ServerOwner))
						{
							reason = ChatColor.RED + "You cannot permban the server owner";
						}
						else
						{
							if (ban.contains(event.getPlayer().getUniqueId().toString()))
								{
									// The target is the lowercased remainder, e.g. "/permban name"
									// makes the console run "ban name  Banned by <sender name>".
									String user = GetMessage;
									user = user.replace("/permban ", "");
									Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "ban " + user + "  Banned by " + event.getPlayer().getName());
									reason = ChatColor.GREEN + "Ban successful";
								} else {
							      reason = ChatColor.RED + "You don't have permission to ban";
								}
						}
					}
				}
				else if (GetMessage.startsWith("/unban ") || (GetMessage.startsWith("/pardon ")))
				{
					if (!event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				    {
						commandAllowed = false;
				        reason = ChatColor.RED + "Only the server owner can unban people";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.startsWith("/banlist"))
				{
					if (!event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				    {
						commandAllowed = false;
				        reason = ChatColor.RED + "Only the server owner can see banned people";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.startsWith("/version"))
				{
					if (!event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				    {
						commandAllowed = false;
				        reason = ChatColor.RED + "Only the server owner can see the server version";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.startsWith("/tempban "))
				{
					if (!event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				    {
						commandAllowed = false;
				        reason = ChatColor.RED + "Only the server owner can tempban";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.trim().equals("/ban") || GetMessage.startsWith("/ban "))
				{
					// Like /permban, this is always cancelled and replaced by a console command
					// when the sender is in the ban list.
					commandAllowed = false;
					if(GetMessage.trim().equals("/ban"))
					{
						reason = ChatColor.YELLOW + "Usage /ban {username}";
					}
					else
					{
						if(GetMessage.contains(ServerOwner))
						{
							reason = ChatColor.RED + "You cannot ban the server owner";
						}
						else
						{
							if (ban.contains(event.getPlayer().getUniqueId().toString()))
								{
									String user = GetMessage;
									user = user.replace("/ban ", "");
									// The ban becomes a console tempban using the bantime setting
									// and the sender's UUID, e.g. "tempban name <bantime>  Banned
									// by <uuid>".
									Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "tempban " + user + " " + bantime + "  Banned by " + event.getPlayer().getUniqueId().toString());
									reason = ChatColor.GREEN + "Ban successful";
								} else {
							      reason = ChatColor.RED + "You don't have permission to ban";
								}
						}
					}
				}
				else if (GetMessage.startsWith("/stop") || (GetMessage.startsWith("/reload")) || (GetMessage.startsWith("/rl")))
				{
					if (!event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				    {
						commandAllowed = false;
				        reason = ChatColor.RED + "You don't have permission to stop/reload the server";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.startsWith("/sudo"))
				{
					if (!sudo.contains(event.getPlayer().getUniqueId().toString()))
				    {
						commandAllowed = false;
				        reason = ChatColor.RED + "You don't have permission to use sudo";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.startsWith("/kill"))
				{
					// Only "/killall " with a trailing space is open to everyone; a bare
					// "/killall" and every other "/kill…" command need the kill list.
					if(GetMessage.startsWith("/killall ")){
						commandAllowed = true;
					}else if (!kill.contains(event.getPlayer().getUniqueId().toString()))
				    {
						commandAllowed = false;
				        reason = ChatColor.RED + "You don't have permission to use kill/killall";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.equals("/opcontrol reload"))
				{
					if(ServerOwner.equals(event.getPlayer().getUniqueId().toString()))
					{
						// The config is reloaded first, so the AllowedToBeOp check below sees the
						// file's current contents; each online op missing from that list is
						// deopped and told their UUID.
						Settings.reloadConfig();
						for(Player online : Bukkit.getServer().getOnlinePlayers())
						{
					    	String allowed = Settings.getConfig().getString("Settings.AllowedToBeOp");
					    	if (!allowed.contains(online.getUniqueId().toString()) && (online.isOp())){
					    		online.sendMessage(ChatColor.RED + online.getUniqueId().toString() + " was deoped");
					    		online.setOp(false);
					    	}
						}
					    commandAllowed = false;
					 	reason = ChatColor.GREEN + "Config reload successfully";
					}
					else {
						reason = ChatColor.RED + "You don't have permission to reload " + PluginName;
						commandAllowed = false;
					}
				}
				else if (GetMessage.startsWith("/setwarp ") || GetMessage.startsWith("/delwarp "))
				{
					if (!warp.contains(event.getPlayer().getUniqueId().toString()))
				    {
						commandAllowed = false;
				        reason = ChatColor.RED + "You don't have permission to use setwarp/delwarp";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.startsWith("/sg "))
				{
					if (!sg.contains(event.getPlayer().getUniqueId().toString()))
				    {
						commandAllowed = false;
				        reason = ChatColor.RED + "You don't have permission to use survival-games";
				    } else {
				    	commandAllowed = true;
				    }
				}
				else if (GetMessage.equals("/opcontrol"))
				{
					// The bare command and "info" are answered entirely through the reason text,
					// which is sent because the event is cancelled.
					commandAllowed = false;
					reason = PluginName;
				}
				else if (GetMessage.equals("/opcontrol info"))
				{
					commandAllowed = false;
					reason = ChatColor.GOLD + "Serverowner:" + ServerOwnerUsername + "\nPlugin made by: Sam Example aka ExampleDev" + "\nPlugin Version: " + PluginVersion;
				}
				else if (GetMessage.startsWith("/rg"))
				{
					if (worldguard.contains(event.getPlayer().getUniqueId().toString()))
				    {
						commandAllowed = true;
				    } else {
				    	commandAllowed = false;
				        reason = ChatColor.RED + "You don't have permission to use worldguard";
				    }
				}
				else if (GetMessage.startsWith("//") || (GetMessage.startsWith("/setpos")) || (GetMessage.startsWith("/brush")))
				{
					// Functions.isCommandBlock is checked before either worldedit list, so when it
					// returns true even advanced users are refused.
					if(Functions.isCommandBlock(GetMessage))
					{
						commandAllowed = false;
						reason = ChatColor.RED + "Commandblocks cannot be set using worldedit";
					}
					else if (Worldedit_advanced.contains(event.getPlayer().getUniqueId().toString()))
				    {
						commandAllowed = true;
				    }
					else if (Worldedit.contains(event.getPlayer().getUniqueId().toString()))
				    {
						// Basic worldedit users may only use //set, //undo and //redo
						if (!GetMessage.startsWith("//set") && !GetMessage.startsWith("//undo") && !GetMessage.startsWith("//redo"))
						{
					         commandAllowed = false;
					         reason = ChatColor.RED + "You don't have permission to use that worldedit command, you can use //set,//undo,//redo";
					    } else {
					    	commandAllowed = true;
					    }
				    } else {
				    	commandAllowed = false;
				        reason = ChatColor.RED + "You don't have permission to use worldedit";
				    }
				}
				else if (GetMessage.startsWith("/man") || (GetMessage.startsWith("/pex")))
				{
					// The owner skips the group check, leaving commandAllowed at its default of
					// true.
					if (!ServerOwner.contains(event.getPlayer().getUniqueId().toString())){
					    if (!AllowedToUseGroupManager.contains(event.getPlayer().getUniqueId().toString()))
					    {
							commandAllowed = false;
					        reason = ChatColor.RED + "You don't have permission to use groupmanager";
					    } else {
					    	commandAllowed = true;
					    }
					}
				}
				else
				{
					// Any command not matched above is allowed.
					commandAllowed = true;
				}
			}
		}
		// This runs after all the rules and can refuse even an allowed or owner command. Any
		// setOp, config edit or console dispatch already done above stays in place, and only the
		// message shown changes.
		if(Functions.isBannedCommand(event.getPlayer(), GetMessage))
		{
			commandAllowed = false;
			reason = ChatColor.RED + "That command has been blocked";
		}
		// Handled commands such as owner /op, /ban and /opcontrol also come through here:
		// cancelling stops the original command, and the reason carries their success text.
		if (!commandAllowed)
	    {
			event.setCancelled(true);
			event.getPlayer().sendMessage(reason);
	    }
	}
}
