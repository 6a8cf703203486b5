/*
 * Enforces per-player rules on chat commands and sends a join message, reading every rule from the
 * YAML settings held by Settings. onPlayerCommandPreprocess lowercases the command name and drops
 * any namespace, picks exactly one rule branch from an ordered if/else chain, then puts the typed
 * text back and cancels the command with a reason when the branch refuses it. Most rules ask
 * isListed whether the sender's name is in a setting's name list, and a few compare the sender to
 * the single ServerOwner name. Owner-only subcommands change those lists through Settings, always
 * in the order set, saveConfig, reloadConfig, so later reads see the stored text.
 */
package com.talmerex.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listeners implements Listener {

	
	/**
	 * Shown to players in the join message, the bare /opcontrol reply and the reload refusal.
	 */
	String PluginName = "OPControl";

	/**
	 * Splits the setting's text on any run of brackets, commas and whitespace, so both "[Alex,
	 * Sam]" and "[Alex Sam]" give the entries Alex and Sam. A leading bracket yields an empty
	 * first token, which never matches a real name. Matching is exact and case-sensitive, and a
	 * missing setting or name counts as not listed.
	 */
	private static boolean isListed(String list, String name) {
		if (list == null || name == null) {
			return false;
		}
		for (String entry : list.split("[\\[\\],\\s]+")) {
			if (entry.equals(name)) {
				return true;
			}
		}
		return false;
	}

	
	
	
	
	
	/**
	 * Both options are compared to the text "true", so any other value turns that feature off; the
	 * spawn command runs as the joining player, not from the console.
	 */
	@EventHandler
    public void playerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (Settings.getConfig().getString("Settings.SpawnAtJoin").equals("true")) {
        Bukkit.getServer().dispatchCommand(player,"spawn");
        }
        if (Settings.getConfig().getString("Settings.JoinMsg").equals("true")) {
        player.sendMessage(ChatColor.GOLD + "This server is secured with "+ PluginName);
        }
    }
	
    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // The checks read the command's name in lower case and without a namespace such as minecraft:; the server gets it as typed
        String typed = event.getMessage();
        // Appending a space makes indexOf return the full length when the message has no
        // arguments, so the substring calls never go out of range.
        int nameEnd = (typed + " ").indexOf(' ');
        // For "/Minecraft:OP Steve", nameEnd is 13, the name becomes "/minecraft:op", the regex
        // reduces it to "/op", and the result is "/op Steve", which the branches below match.
        event.setMessage(typed.substring(0, nameEnd).toLowerCase().replaceFirst("^/[^:]*:", "/") + typed.substring(nameEnd));
        boolean commandAllowed = true;
        // Every setting is read again on each command, so edits saved by the owner branches take
        // effect on the next command without any restart.
        String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
        String AllowedToBeOp = Settings.getConfig().getString("Settings.AllowedToBeOp");
        String AllowedToOpOthers = Settings.getConfig().getString("Settings.AllowedToOpOthers");
        String AllowedToUseGroupManager = Settings.getConfig().getString("Settings.AllowedToUseGroupManager");
        String Worldedit= Settings.getConfig().getString("Settings.Worldedit");
        String Worldedit_advanced= Settings.getConfig().getString("Settings.Worldedit_advanced");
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
        // Sent to the player only when the command ends up cancelled; branches that allow a
        // command leave it empty.
        String reason ="";


        // Branch order matters: the first matching condition decides, so the op/deop check runs
        // before the owner-name check below.
        if (event.getMessage().startsWith("/op ") ||event.getMessage().startsWith("/deop ") ) {

            // A player naming only themselves needs to be in AllowedToBeOp; any extra text after
            // the name sends the command to the other-player branch.
            if ( event.getMessage().equals("/op "+event.getPlayer().getName()) || event.getMessage().equals("/deop "+event.getPlayer().getName())) {

                if (	    isListed(AllowedToBeOp, event.getPlayer().getName())  ) {
                    commandAllowed = true;

                } else {
                    commandAllowed = false;
                    reason = ChatColor.RED + "You don't have permission to OP/DEOP yourselfe";
                }
            } else {

                // The owner's /op and /deop are cancelled and replaced by a console command, and
                // the list is updated first so the reload command keeps the new op.
                if (event.getPlayer().getName().equals(ServerOwner)) {

                    if (event.getMessage().startsWith("/op")) {
                        commandAllowed = false;
                        String getmsg = event.getMessage();
                        getmsg = getmsg.replace("/op ", "");
                        

                        // Drops the closing bracket and appends the name, so "[Alex]" becomes
                        // "[Alex, Steve]"; the player gets the green confirmation through the
                        // cancelled-command path.
                        String editConfig = AllowedToBeOp;
                        editConfig = editConfig.replace("]","");
                        editConfig = editConfig +", " + getmsg + "]";
                        Settings.getConfig().set("Settings.AllowedToBeOp", editConfig);
                        Settings.saveConfig();
                        Settings.reloadConfig();
                        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "op "+getmsg);
                        reason = ChatColor.GREEN + "Opped "+getmsg;


                    } else if (event.getMessage().startsWith("/deop")) {
                        commandAllowed = false;
                        String getmsg = event.getMessage();
                        getmsg = getmsg.replace("/deop ", "");
                             
                        String editConfig = AllowedToBeOp;
                        // Rewrites the list without every copy of the name before the console
                        // deop, so a later /opcontrol reload leaves that player deopped.
                        editConfig = Settings.removeFromList(editConfig, getmsg);
                        Settings.getConfig().set("Settings.AllowedToBeOp", editConfig);
                        Settings.saveConfig();
                        Settings.reloadConfig();
                     
                        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "deop "+getmsg);
                        reason = ChatColor.GREEN + "Deopped "+getmsg;

                    
                    }


                } else {
                    // Non-owners who op or deop someone else keep the original command when listed
                    // in AllowedToOpOthers; the server then applies its own op permission checks.
                    if (    isListed(AllowedToOpOthers, event.getPlayer().getName())  ) {
                        commandAllowed = true;


                    } else {
                        commandAllowed = false;
                        reason = ChatColor.RED + "You don't have permission to OP/DEOP someone else";
                    }
                }

            }
            
        } else if ( event.getMessage().contains(ServerOwner)){

            // Any command whose text contains the owner's name, as a substring anywhere, is
            // refused for everyone but the owner.
            if (event.getPlayer().getName().equals(ServerOwner)) {
                commandAllowed = true;
            } else {
                commandAllowed = false;
                reason = ChatColor.RED + "You don't have permission to mess with the server owner";
            }

        
        } else if (event.getMessage().startsWith("/opcontrol add ")) {

            if (event.getPlayer().getName().equals(ServerOwner)) {
                commandAllowed = false;
                // Removing every slash and splitting "/opcontrol add Sam sudo" gives opcontrol,
                // add, Sam, sudo, so array[2] is the player and array[3] the setting key.
                String getmsg = event.getMessage();
                getmsg = getmsg.replace("/", "");
                String[] array = getmsg.split(" ", -1);
                 String editConfig = Settings.getConfig().getString("Settings."+array[3]);
                 editConfig = editConfig.replace("]","");
                // Appends with a space and no comma, giving "[Alex Sam]"; isListed accepts that
                // because it also splits on whitespace.
                editConfig = editConfig +" " + array[2]+ "]";
                Settings.getConfig().set("Settings."+array[3], editConfig);
                Settings.saveConfig();
                Settings.reloadConfig();
                reason = ChatColor.GREEN + "Added user "+array[2]+ " to " + array[3];
                }else {
                commandAllowed = false;
                reason = ChatColor.RED + "You don't have permission to add a user to a group";
            }


        } else if (event.getMessage().startsWith("/opcontrol del")) { 
            if (event.getPlayer().getName().equals(ServerOwner)) {
                commandAllowed = false;
                String getmsg = event.getMessage();
                getmsg = getmsg.replace("/", "");
                String[]array = getmsg.split(" ",-1);
                String editConfig = Settings.getConfig().getString("Settings."+array[3]);
                // removeFromList writes the list back in the "[a, b]" form with all copies of the
                // name gone.
                editConfig = Settings.removeFromList(editConfig, array[2]);
                Settings.getConfig().set("Settings."+array[3], editConfig);
                Settings.saveConfig();
                Settings.reloadConfig();
                reason = ChatColor.GREEN + "Removed user "+array[2]+ " from " + array[3];
            }else {
                commandAllowed = false;
                reason = ChatColor.RED + "You don't have permission to remove a user to a group";
            }

            
        } else if (event.getMessage().startsWith("/powertool ")) {

            if (isListed(powertool, event.getPlayer().getName())) {
                commandAllowed  =  true;
            } else {
                commandAllowed = false;
                reason = ChatColor.RED + "You don't have permission to use powertool";
            }

        } else if ((event.getMessage().equals("/ignoreclaims"))) {

            if (isListed(ignoreclaims, event.getPlayer().getName())) {
                commandAllowed  =  true;
            } else {
                commandAllowed = false;
                reason = ChatColor.RED + "You don't have permission to use ignoreclaims";
            }

        } else if ((event.getMessage().equals("/tpall") || event.getMessage().startsWith("/tphere") || event.getMessage().startsWith("/tpo"))) {

            // The tpall match is exact, but any command starting with tphere or tpo, such as
            // tpoffline, falls into this rule too.
            if (isListed(tp, event.getPlayer().getName())) {
                commandAllowed  =  true;
            } else {
                commandAllowed = false;
                reason = ChatColor.RED + "You don't have permission to use tpall/tphere/tpo";
            }

        }  else if ((event.getMessage().startsWith("/enchant"))) {

            if (isListed(enchant, event.getPlayer().getName())) {
                commandAllowed  =  true;
            } else {
                commandAllowed = false;
                reason = ChatColor.RED + "You don't have permission to use enchant";
            }

        } else if (event.getMessage().startsWith("/permban")) {
            // Always cancelled: a listed player's ban runs from the console instead, and every
            // outcome is reported through reason.
            commandAllowed = false;

            if (event.getMessage().equals("/permban")) {
                commandAllowed = false;
                reason = ChatColor.YELLOW + "Usage /permban {username}";
            
            }else  if (event.getMessage().contains(ServerOwner)) {
                reason = ChatColor.RED + "You cannot permban the server owner";
            } else {

                if (isListed(ban, event.getPlayer().getName())) {

                    String user = event.getMessage();
                    user = user.replace("/permban ", "");

                    // The player's text after "/permban " becomes the ban target, and the sender's
                    // name is added to the ban line.
                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "ban "+user+"  Banned by "+event.getPlayer().getName());
                    reason = ChatColor.GREEN + "Ban successful";

                } else {

                    reason = ChatColor.RED + "You don't have permission to ban";
                }
            }
            

        } else if ((event.getMessage().startsWith("/ban") || event.getMessage().startsWith("/unban"))) {

            // "/banlist" also starts with "/ban", so it is let through here before the ban rules
            // apply.
            if (event.getMessage().startsWith("/banlist")) {
                commandAllowed = true;
            } else {

                // /unban
                if (event.getMessage().startsWith("/unban")) {

                    if (!event.getPlayer().getName().equals(ServerOwner)) {
                        commandAllowed = false;
                        reason = ChatColor.RED + "Only the server owner can unban people";
                    } else  {
                        commandAllowed = true;
                    }

                } else {


                    // Every plain /ban is cancelled, and for a listed player it is turned into a
                    // console tempban that lasts for the configured bantime.
                    commandAllowed = false;
                    if (event.getMessage().trim().equals("/ban")) {
                        reason = ChatColor.YELLOW + "Usage /ban {username}";
                    } else {

                        if (event.getMessage().equals("/unban")) {

                            if (event.getPlayer().getName().equals(ServerOwner)) {
                                commandAllowed = true;
                            } else {
                                reason = ChatColor.RED + "You cannot unban people";
                            }
                        } else {

                            if (event.getMessage().contains(ServerOwner)) {
                                reason = ChatColor.RED + "You cannot ban the server owner";
                            } else {

                                if (isListed(ban, event.getPlayer().getName())) {


                                    // get name of banned player
                                    String user = event.getMessage();
                                    // The rest of the message after "/ban " is passed on as is, so
                                    // any extra words follow the name into the tempban line.
                                    user = user.replace("/ban ", "");


                                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "tempban "+user+" "+ bantime+"  Banned by "+event.getPlayer().getName());
                                    reason = ChatColor.GREEN + "Ban successful";



                                } else {

                                    reason = ChatColor.RED + "You don't have permission to ban";
                                }
                            }

                        }

                    }
                }
            }

        } else if ((event.getMessage().equals("/stop") || event.getMessage().equals("/reload"))) {

            // Only exact "/stop" and "/reload" are checked here; versions with arguments fall
            // through to the final allow.
            if (event.getPlayer().getName().equals(ServerOwner)) {

                commandAllowed = true;
            } else {

                commandAllowed = false;
                reason = ChatColor.RED +"You don't have permission to stop/reload the server";
            }
        } else if (event.getMessage().startsWith("/sudo ")) {

            if (isListed(sudo, event.getPlayer().getName())) {

                commandAllowed = true;
            } else {

                commandAllowed = false;
                reason = ChatColor.RED +"You don't have permission to use sudo";
            }
        } else if (event.getMessage().startsWith("/kill ")){
        	
        	// Players in the kill list may use "/kill "; others are refused with the shared
        	// kill/killall message.
        	if (event.getMessage().startsWith("/killall ")) {
        		
        		commandAllowed = true;
        	} else {
        	
        	if (isListed(kill, event.getPlayer().getName())) {

                commandAllowed = true;
            } else {

                commandAllowed = false;
                reason = ChatColor.RED +"You don't have permission to use kill/killall";
            }
        	}
        } else if (event.getMessage().equals("/opcontrol reload")){
        	
        	if (ServerOwner.equals(event.getPlayer().getName())) {
    			// Reloads from disk first so manual edits to config.yml are picked up before the
    			// ops are checked.
    			Settings.reloadConfig();
        		
    			for (Player online : Bukkit.getServer().getOnlinePlayers()) {
    				// Any online op not in AllowedToBeOp is told and has op removed; players who
    				// are not op are left untouched.
    				String allowed = Settings.getConfig().getString("Settings.AllowedToBeOp");
    				if (!isListed(allowed, online.getName())) {
    					if (online.isOp()) {
    					online.sendMessage(ChatColor.RED + online.getName() + " was deoped");
    					online.setOp(false);
    					}
    				}
    		
    			}
    			
    			
    			// The reload subcommand is handled entirely here, so the typed command is
    			// cancelled and only the green confirmation is shown.
    			commandAllowed = false;
    			reason = ChatColor.GREEN +"Config reload successfully";
    		} else {
    			reason = ChatColor.RED +"You don't have permission to reload " + PluginName;
    			commandAllowed = false;
    		}
        } else if (event.getMessage().startsWith("/setwarp ") || event.getMessage().startsWith("/delwarp ")) {
        	
        	if (isListed(warp, event.getPlayer().getName())) {

                commandAllowed = true;
            } else {

                commandAllowed = false;
                reason = ChatColor.RED +"You don't have permission to use setwarp/delwarp";
            }
        } else if (event.getMessage().startsWith("/sg ")) {
        	if (isListed(sg, event.getPlayer().getName())) {

                commandAllowed = true;
            } else {

                commandAllowed = false;
                reason = ChatColor.RED +"You don't have permission to use survival-games";
            }
        }  else if (event.getMessage().equals("/opcontrol")) {
        	// The bare command just replies with the plugin name through the cancel path.
        	reason = PluginName;
        	commandAllowed = false;
        } else if (event.getMessage().equals("/opcontrol info")) {
           // Lists every rule's raw setting text plus ban time and owner, sent as one multi-line
           // message by cancelling the command.
           reason = ChatColor.GOLD+"Allowed to op/deop themself:\n" +
          			AllowedToBeOp +
          			"\nAllowed to op/deop others:\n"+
          			AllowedToOpOthers+
          			 "\nAllowed to use groupmanager:\n"+
          					 AllowedToUseGroupManager+
          					 "\nAllowed to use worldedit:\n"+
          					 Worldedit+
          					 "\nAllowed to use advanced worldedit:\n"+
          					 Worldedit_advanced+
          					 "\nAllowed to use survival games:\n"+
          					 sg+
          					 "\nAllowed to use kill/killall:\n"+
          					 kill+
          					 "\nAllowed to use setwarp/delwarp:\n"+
          					 warp+
          					 "\nAllowed to use sudo\n"+
          					 sudo+
          					 "\nAllowed to use powertool\n"+
          					 powertool+
          					 "\nAllowed to use enchant\n"+
          					 enchant+
          					 "\nAllowed to use tp\n"+
          					 tp +
          					 "\nAllowed to use ignoreclaims\n"+
          					 ignoreclaims+
          					 "\nBan time: "+bantime+
          					 "\nServer owner: " + ServerOwner +
          					 "\nPlugin made by: Jane Doe aka ExampleDev" +
          					 "\nPlugin Version: 9.0";
           commandAllowed = false;


        	
        } else if (event.getMessage().startsWith("//") || event.getMessage().startsWith("/rg") || event.getMessage().startsWith("/setpos") || event.getMessage().startsWith("/brush")) {

        	
        	// Players in Worldedit_advanced may use every command in this group, including /rg,
        	// /setpos and /brush.
        	if (isListed(Worldedit_advanced, event.getPlayer().getName())) {
        		commandAllowed = true;
        		
        	} else {
        		
            if (isListed(Worldedit, event.getPlayer().getName())) {
                
            	// Basic Worldedit players only get commands starting with //set, //undo or //redo;
            	// every other command in the group is refused.
            	if (event.getMessage().startsWith("//set") ) {
            	
            		commandAllowed = true;
            	} else if (event.getMessage().startsWith("//undo")) {
            		commandAllowed = true;
            	}  else if (event.getMessage().startsWith("//redo")) {
            		commandAllowed = true;
            	}  else {
              	  commandAllowed= false;
                 	  
                 	  reason = ChatColor.RED +"You don't have permission to use that worldedit command, you can use //set,//undo,//redo";
                 }
            	
            	
            	
            } else {

                commandAllowed = false;
                reason = ChatColor.RED +"You don't have permission to use worldedit";
            }
        }
    } else if (event.getMessage().startsWith("/man")) {

        // The owner is allowed even when missing from AllowedToUseGroupManager.
        if (event.getPlayer().getName().equals(ServerOwner)) {
            commandAllowed = true;
        } else if (isListed(AllowedToUseGroupManager, event.getPlayer().getName())) {
            commandAllowed = true;
        } else {
            
            commandAllowed = false;
            reason = ChatColor.RED +"You don't have permission to use groupmanager";
        }


    } else {
        
        // Commands matching none of the rules above are allowed.
        commandAllowed = true;
    }


        // Restores the text as typed so an allowed command reaches the server unchanged, case and
        // namespace included.
        event.setMessage(typed);

        // Only refused commands are cancelled and get the reason; allowed ones get no message.
        if (!commandAllowed) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(reason);
        }
    }

}
