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
    public static String PluginVersion = "3.4.7";
    public static String ConfigVersion = "3.4.7";

    public String GetMsg(String path) {
        String msg = Settings.getConfig().getString("Settings." + path);
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    @EventHandler
    public void playerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        if (Settings.getConfig().getString("Settings.SpawnAtJoin").equals("true")) {
            e.getPlayer().setGameMode(GameMode.SURVIVAL);
            Bukkit.getServer().dispatchCommand(p,
                    "spawn");
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                    "heal " + e.getPlayer().getName());
        }
        if (Settings.getConfig().getString("Settings.JoinMsg").equals("true")) {
            p.sendMessage(ChatColor.GOLD + "This server is secured with " + PluginName);
        }

    }

    @EventHandler
    public void onConsoleCommand(ServerCommandEvent e) {
        Settings.reloadConfig();
        if (e.getCommand().toLowerCase().equals("opcontrol")) {
            System.out.println("Plugin version: " + PluginVersion + "\nPlugin created by: Jane Doe aka Example");
            e.setCancelled(true);
        }
        if (e.getCommand().toLowerCase().startsWith("ban") || e.getCommand().toLowerCase().startsWith("tempban")) {
            e.setCommand(e.getCommand() + GetMsg("AppealLink"));
        }
    }

    @EventHandler
    public void Chat(AsyncPlayerChatEvent e) {
        String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");

        if (e.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
            if (e.getMessage().toLowerCase().startsWith("command ")) {
                String newMsg = e.getMessage().substring("command ".length());
                // Chat comes in off the server's thread: the command runs on it, at the next tick
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getServer().getPluginManager().getPlugin(PluginName), () -> Bukkit.getServer().dispatchCommand(e.getPlayer(), newMsg));
                e.setMessage("");
                e.setCancelled(true);
            }
        }

    }

    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
        Settings.reloadConfig();
        String getMessage = e.getMessage().toLowerCase();
        String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
        String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
        String ban = Settings.getConfig().getString("Settings.ban");

        String kick = Settings.getConfig().getString("Settings.kick");
        String AppealLink = Settings.getConfig().getString("Settings.AppealLink");
        String mute = Settings.getConfig().getString("Settings.mute");
        String bypass = Settings.getConfig().getString("Settings.bypass");




        if (getMessage.startsWith("/op ") || getMessage.startsWith("/deop ")) {
            // If the message starts with an op commands check to see if the person deopping or oping is the owner
            e.setCancelled(Functions.opFunction(e.getMessage(), e.getPlayer()));
            Functions.notifyOwner(e.getPlayer(), e.getMessage());
        } else if (getMessage.startsWith("/ban ") || getMessage.startsWith("/tempban ")) {

            if (ban.contains(e.getPlayer().getUniqueId().toString())) {
                String msgban = getMessage;
                if (getMessage.startsWith("/ban")) {
                    msgban = msgban.replace("/ban", "tempban");
                    String[] user = msgban.split(" ");
                    String user1 =  user[1];
                    msgban = user[0] + " " + user1 + " " + "10y" + msgban.substring(user[0].length() + 1 + user1.length());
                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                            msgban + AppealLink);
                    e.setCancelled(true);
                } else {
                    msgban = msgban.replace("/tempban", "tempban");
                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                            msgban + AppealLink);
                    e.setCancelled(true);
                }
            } else {
                Functions.notifyOwner(e.getPlayer(), e.getMessage());
                e.setCancelled(false);
            }



        } else if   (e.getMessage().toLowerCase().equals("/opcontrol")) {
           e.getPlayer().sendMessage(Functions.aboutPlugin());
           e.setCancelled(true);

        } else if (getMessage.startsWith("/kick ")) {
            String msgKick = getMessage;
            msgKick = msgKick.replace("/kick", "kick");


            if (kick.contains(e.getPlayer().getUniqueId().toString())) {
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                        msgKick);
                e.setCancelled(true);
            } else {
                Functions.notifyOwner(e.getPlayer(), e.getMessage());
                e.setCancelled(false);
            }

        } else if (getMessage.startsWith("/mute ")) {
            String mutemsg = getMessage;
            mutemsg = mutemsg.replace("/mute", "mute");

            if (mute.contains(e.getPlayer().getUniqueId().toString())) {
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                        mutemsg);
                String[] msg = mutemsg.split(" ");
                String playerName = msg[1];
                // Tell the muted player who muted them
                for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                 if (player.getName().toLowerCase().equals(playerName.toLowerCase())) {
                     player.sendMessage("Muted by player " + e.getPlayer().getName());
                 }
                }

                e.setCancelled(true);
            } else {
                Functions.notifyOwner(e.getPlayer(), e.getMessage());
                e.setCancelled(false);
            }

        } else if (e.getMessage().toLowerCase().startsWith("/apply")) {
            e.getPlayer().sendMessage(GetMsg("applyLink"));
            e.setCancelled(true);

        } else if (e.getMessage().toLowerCase().startsWith("/help")) {
            e.getPlayer().sendMessage(GetMsg("customHelp"));
            e.setCancelled(true);
         }

        else if (e.getMessage().toLowerCase().split(" ")[0].equals("/pl") ||e.getMessage().toLowerCase().startsWith("/plugins")) {
            if (!e.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
                e.getPlayer().sendMessage(GetMsg("bannedCommand"));
                e.setCancelled(true);
            }

        } else {


            boolean isCanceled = false;


            // IF NOT, CHECK TO SEE IF PLAYER GETS BLOCKED BY BEING ON THE LIST
            if (!e.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
                if (!bypass.contains(e.getPlayer().getUniqueId().toString())) {
                    // If he is not the owner or on the allowed list, check the list of banned commands and cancel them or...
                    // See if the message has a banned command

                    if (Functions.hasPerm(e.getPlayer(), e.getMessage())) {
                        isCanceled = true;
                        e.getPlayer().sendMessage(GetMsg("bannedCommand"));
                    }

                    if (getMessage.contains(ServerOwnerUsername.toLowerCase())) {

                        isCanceled = false;

                        e.setCancelled(Functions.ContainsOwnersUsername(e.getPlayer(), e.getMessage()));
                        e.getPlayer().sendMessage(GetMsg("containsServerOwner"));

                    }
                    // CANCEL THE PLAYERS MESSAGE
                    if (Functions.isBannedCommand(e.getPlayer(), e.getMessage())) {
                        isCanceled = true;
                        e.getPlayer().sendMessage(GetMsg("bannedCommand"));
                    }

                }

                // CHECK TO SEE IF THEY ARE DOING CRAZY THINGS WITH POWERTOOLS
                if (getMessage.startsWith("/pt") || getMessage.startsWith("/powertool")) {
                    if (Functions.isIllegalSubCommand(e.getMessage().toLowerCase())) {
                        isCanceled = false;
                        Functions.notifyOwner(e.getPlayer(), e.getMessage());
                        e.getPlayer().sendMessage(GetMsg("illegalSubCommand"));
                        e.setCancelled(true);

                    }
                }

                // CHECK TO SEE IF THEY TRY TO SET THEM SELF TO ANY RANK

                if (getMessage.startsWith("/man")) {
               String allowedlist = Settings.getConfig().getString("Settings.AllowedToUseGroupManager");
                    if (allowedlist.contains(e.getPlayer().getUniqueId().toString())) {
                        if (getMessage.contains(e.getPlayer().getName().toLowerCase())) {
                            isCanceled = false;
                            Functions.notifyOwner(e.getPlayer(), e.getMessage());
                            e.getPlayer().sendMessage(GetMsg("illegalSubCommand"));
                            e.setCancelled(true);
                        }

                    } else {
                        isCanceled = true;
                    }

                }
                // CHECK TO SEE IF A COMMAND WAS SENT IN A PROTECTED REGION
                if (Functions.isInProtectedArea(e.getPlayer())) {
                    if (e.getMessage().toLowerCase().startsWith("/f") || e.getMessage().toLowerCase().startsWith("/tnt") || e.getMessage().toLowerCase().startsWith("/nuke") || (e.getMessage().toLowerCase().startsWith("/sethome"))) {
                        isCanceled = true;
                        e.getPlayer().sendMessage(GetMsg("protectedArea"));
                    }
                }

                if (e.getMessage().toLowerCase().startsWith("/stop") || e.getMessage().toLowerCase().startsWith("/restart") || e.getMessage().toLowerCase().startsWith("/rl")) {
                    isCanceled = true;
                    e.getPlayer().sendMessage(GetMsg("bannedCommand"));
                }

            }
            if (isCanceled) {

                Functions.notifyOwner(e.getPlayer(), e.getMessage());
                e.setCancelled(true);

            }
        }


    }

}
