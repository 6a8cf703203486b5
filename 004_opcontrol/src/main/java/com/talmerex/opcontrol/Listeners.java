/*
 * Guards command blocks and screens every player command against name lists kept in the plugin
 * config, which is read through Settings. Each handler reads the config when its event fires, so a
 * reload through Settings takes effect on the next event. Command screening lower-cases and
 * normalises the message, picks one branch by its prefix, and sets an allowed flag and a reason. A
 * single step at the end cancels the event and sends the reason. Some branches run console
 * commands themselves (ban, tempban, op, deop) and then cancel the original, and owner op/deop
 * also rewrites and saves the AllowedToBeOp list.
 */
package com.talmerex.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CommandBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listeners implements Listener {

	/**
	 * Shown in the join message, as the reply to a bare /opcontrol, and in the reload-denied
	 * message.
	 */
	String PluginName = "OPControl";

	/**
	 * Needs at least one digit, with an optional sign and an optional dot before the last digits.
	 * So "12", "-3", "1.5" and ".5" match, while "1." and "stone" do not. The WorldEdit branch
	 * uses it to choose between a numeric block ID and a material name.
	 */
	public boolean isNumeric(String str) {
		return str.matches("[-+]?\\d*\\.?\\d+");
	}

	/**
	 * Config lists are plain strings such as "[a, b]". Splitting on runs of brackets, commas and
	 * whitespace gives "", "a" and "b", and the name must match one entry exactly, with case. A
	 * missing list or name counts as not listed.
	 */
	private boolean isListed(String list, String name) {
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

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// For RIGHT_CLICK_BLOCK the clicked block is present, so getState is called without a null
		// check.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block block = event.getClickedBlock();
			BlockState state = block.getState();
			// Tests the block state rather than the material, so any block whose state is a
			// command block is covered.
			if (state instanceof CommandBlock) {
				String ServerOwner = Settings.getConfig().getString(
						"Settings.ServerOwner");
				// Exact, case-sensitive name match. If the ServerOwner key is absent, getString
				// gives null, equals is false, and every player is refused.
				if (event.getPlayer().getName().equals(ServerOwner)) {
					// Explicitly un-cancels, which overrides a cancel set by a listener that ran
					// earlier.
					event.setCancelled(false);
				} else {
					event.setCancelled(true);
					event.getPlayer()
							.sendMessage(
									ChatColor.RED
											+ "Only the server owner can modify existing commandblocks");
				}
			}
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {

		Material blockType = event.getBlockPlaced().getType();

		if (blockType == Material.COMMAND) {
			String ServerOwner = Settings.getConfig().getString(
					"Settings.ServerOwner");
			if (event.getPlayer().getName().equals(ServerOwner)) {
				// As on interact, the owner's placement is forced through even if an earlier
				// listener refused it.
				event.setBuild(true);
			} else {
				event.setBuild(false);
				event.getPlayer().sendMessage(
						ChatColor.RED
								+ "Only the server owner can place commandblocks");
			}
		}
	}

	@EventHandler
	public void playerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// Flags are stored as text and compared to "true", so any other value, including "yes",
		// leaves the feature off.
		if (Settings.getConfig().getString("Settings.SpawnAtJoin").equals(
				"true")) {
			// Runs "spawn" as the joining player, so it is subject to that player's own
			// permissions.
			Bukkit.getServer().dispatchCommand(player, "spawn");
		}
		if (Settings.getConfig().getString("Settings.JoinMsg").equals("true")) {
			player.sendMessage(ChatColor.GOLD + "This server is secured with "
					+ PluginName);
		}
	}

	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		// Variables
		String ServerOwner = Settings.getConfig().getString(
				"Settings.ServerOwner");
		String AllowedToBeOp = Settings.getConfig().getString(
				"Settings.AllowedToBeOp");
		String AllowedToOpOthers = Settings.getConfig().getString(
				"Settings.AllowedToOpOthers");
		String AllowedToUseGroupManager = Settings.getConfig().getString(
				"Settings.AllowedToUseGroupManager");
		String Worldedit = Settings.getConfig().getString(
				"Settings.Worldedit");
		String Worldedit_advanced = Settings.getConfig().getString(
				"Settings.Worldedit_advanced");
		String warp = Settings.getConfig().getString("Settings.warp");
		String sg = Settings.getConfig().getString("Settings.sg");
		String kill = Settings.getConfig().getString("Settings.kill");
		String sudo = Settings.getConfig().getString("Settings.sudo");
		String ban = Settings.getConfig().getString("Settings.ban");
		String powertool = Settings.getConfig().getString("Settings.powertool");
		String enchant = Settings.getConfig().getString("Settings.enchant");
		String tp = Settings.getConfig().getString("Settings.tp");
		String ignoreclaims = Settings.getConfig().getString(
				"Settings.ignoreclaims");
		String bantime = Settings.getConfig()
				.getString("Settings.bantime");
		// Defaults
		boolean commandAllowed = true;
		// Sent only when the command ends up cancelled, so allowed branches never need to set it.
		String reason = "";
		// Logic: the command read in lower case and without a namespace such as minecraft:
		String GetMessage = event.getMessage().toLowerCase().replaceFirst("^/[^ :]*:", "/");
		// op and deop go to the final else branch. Every other command falls into the chain below,
		// where the first matching branch wins, so the order of tests matters.
		if ((!GetMessage.startsWith("/op ")) && (!GetMessage.startsWith("/deop "))) {
			// Substring match anywhere in the message: with owner "Abc", "/home abcd" also
			// matches. Only the owner can run such a command, apart from the four messaging and
			// teleport forms below.
			if (GetMessage.contains(ServerOwner.toLowerCase())) {
				if (!(event.getPlayer().getName().equals(ServerOwner))) {
					if ((GetMessage.startsWith("/tp ")) || (GetMessage.startsWith("/msg "))
							|| (GetMessage.startsWith("/tell ")) || GetMessage.startsWith("/t ")) {
						commandAllowed = true;
					} else {
						commandAllowed = false;
						reason = ChatColor.RED
								+ "You don't have permission to mess with the server owner";
					}
				} else {
					commandAllowed = true;
				}
			} else if (GetMessage.contains("/mv create")) {
				if (!(event.getPlayer().getName().equals(ServerOwner))) {
					commandAllowed = false;
					reason = ChatColor.RED + "Only the server owner can create new worlds";
				} else {
					commandAllowed = true;
				}
			}else if(GetMessage.startsWith("/powertool ")){
				if(!(isListed(powertool, event.getPlayer().getName()))){
					commandAllowed = false;
					reason = ChatColor.RED + "You don't have permission to use powertool";
				}
				else{
					commandAllowed = true;
				}
			}else if (GetMessage.equals("/ignoreclaims")) {
				if (!(isListed(ignoreclaims, event.getPlayer().getName()))) {
					commandAllowed = false;
					reason = ChatColor.RED + "You don't have permission to use ignoreclaims";
				} else {
					commandAllowed = true;
				}
			} else if ((GetMessage.equals("/tpall")) || (GetMessage.startsWith("/tphere")) || (GetMessage.startsWith("/tpo"))) {
				if (!(isListed(tp, event.getPlayer().getName()))) {
					commandAllowed = false;
					reason = ChatColor.RED + "You don't have permission to use tpall/tphere/tpo";
				} else {
					commandAllowed = true;
				}
			}
			else if (GetMessage.startsWith("/enchant")) {
				if (!(isListed(enchant, event.getPlayer().getName()))) {
					commandAllowed = false;
					reason = ChatColor.RED + "You don't have permission to use enchant";
				} else {
					commandAllowed = true;
				}
			}
			else if (GetMessage.startsWith("/permban")) {
				commandAllowed = false;
				if (GetMessage.equals("/permban")) {
					commandAllowed = false;
					reason = ChatColor.YELLOW + "Usage /permban {username}";
				} else if(GetMessage.contains(ServerOwner)){
					reason = ChatColor.RED + "You cannot permban the server owner";
				} else {
					if (isListed(ban, event.getPlayer().getName())) {
						String user = GetMessage;
						user = user.replace("/permban ", "");
						Bukkit.getServer().dispatchCommand(
								Bukkit.getConsoleSender(), "ban " + user
										+ "  Banned by "
										+ event.getPlayer().getName());
						reason = ChatColor.GREEN + "Ban successful";

					} else {
						reason = ChatColor.RED + "You don't have permission to ban";

					}

				}
			}
			else if ((GetMessage.startsWith("/banlist"))) {
				commandAllowed = true;
			
			}
			else if ((GetMessage.startsWith("/unban"))) {
				if (!(event.getPlayer().getName().equals(ServerOwner))) {
					commandAllowed = false;
					reason = ChatColor.RED
							+ "Only the server owner can unban people";
				} else {
					commandAllowed = true;
				}
			}
			else if ((GetMessage.startsWith("/ban"))) {
				// Always cancelled. A permitted ban becomes a console tempban with the configured
				// bantime: "/ban x" with bantime "1d" runs "tempban x 1d  Banned by <player>".
				commandAllowed = false;
				// trim lets "/ban " with a trailing space get the usage message instead of a ban
				// with an empty name.
				if (GetMessage.trim().equals("/ban")) {
					reason = ChatColor.YELLOW + "Usage /ban {username}";
				} else if (GetMessage.equals("/unban")) {
					if ((event.getPlayer().getName()).equals(ServerOwner)) {
						commandAllowed = true;
					} else {
						reason = ChatColor.RED
								+ "You cannot unban people";
					}
				} else if (GetMessage.contains(ServerOwner)) {
					reason = ChatColor.RED
							+ "You cannot ban the server owner";

				} else {
					if (isListed(ban, event.getPlayer().getName())) {
						String user = GetMessage;
						user = user.replace("/ban ", "");
						Bukkit.getServer().dispatchCommand(
								Bukkit.getConsoleSender(), "tempban " + user
										+ " " + bantime
										+ "  Banned by "
										+ event.getPlayer().getName());
						reason = ChatColor.GREEN + "Ban successful";

					} else {
						reason = ChatColor.RED
								+ "You don't have permission to ban";

					}
				}
			}
			else if ((GetMessage.startsWith("/stop")) || (GetMessage.startsWith("/reload"))) {
				if (!(event.getPlayer().getName().equals(ServerOwner))) {
						commandAllowed = false;
						reason = ChatColor.RED
								+ "You don't have permission to stop/reload the server";
				} else {
					commandAllowed = true;
				}
			}
			else if (GetMessage.startsWith("/sudo ")) {
				if (!(isListed(sudo, event.getPlayer().getName()))) {
						commandAllowed = false;
						reason = ChatColor.RED + "You don't have permission to use sudo";
				} else {
					commandAllowed = true;
				}
			}
			else if (GetMessage.startsWith("/kill ")) {
				if(GetMessage.startsWith("/killall ")){
					commandAllowed = true;
				} else	if (!(isListed(kill, event.getPlayer().getName()))) {
						commandAllowed = false;
						reason = ChatColor.RED
								+ "You don't have permission to use kill/killall";
				} else {
					commandAllowed = true;
				}
			}
			else if (GetMessage.equals("/opcontrol reload")) {
				if (ServerOwner.equals(event.getPlayer().getName())) {
					Settings.reloadConfig();
					for (final Player p : Bukkit.getServer()
							.getOnlinePlayers()) {
						String allowed = Settings.getConfig().getString(
								"Settings.AllowedToBeOp");
						if (!(isListed(allowed, p.getName())) && p.isOp()) {
							p.sendMessage(ChatColor.RED
									+ p.getName()
									+ " was deoped");
							p.setOp(false);
						}
					}
					commandAllowed = false;
					reason = ChatColor.GREEN + "Config reload successfully";
				} else {
					reason = ChatColor.RED + "You don't have permission to reload " + PluginName;
					commandAllowed = false;
				}
			} 
			else if ((GetMessage.startsWith("/setwarp ")) || (GetMessage.startsWith("/delwarp ")) ) {
				if (!(isListed(warp, event.getPlayer().getName()))) {
					commandAllowed = false;
					reason = ChatColor.RED + "You don't have permission to use setwarp/delwarp";
				} else {
					commandAllowed = true;
				}
			} 
			else if (GetMessage.startsWith("/sg ")) {
				if (!(isListed(sg, event.getPlayer().getName()))) {
						commandAllowed = false;
						reason = ChatColor.RED + "You don't have permission to use survival-games";
				} else {
					commandAllowed = true;
				}
			} 
			else if (GetMessage.equals("/opcontrol")) {
	
					reason = PluginName;
					commandAllowed = false;
			} 
			else if (GetMessage.equals("/opcontrol info")) {
	
					reason = ChatColor.GOLD
							+ "Allowed to op/deop themself:\n" + AllowedToBeOp
							+ "\nAllowed to op/deop others:\n" + AllowedToOpOthers
							+ "\nAllowed to use groupmanager:\n" + AllowedToUseGroupManager
							+ "\nAllowed to use worldedit:\n" + Worldedit
							+ "\nAllowed to use advanced worldedit:\n" + Worldedit_advanced
							+ "\nAllowed to use survival games:\n" + sg
							+ "\nAllowed to use kill/killall:\n" + kill
							+ "\nAllowed to use setwarp/delwarp:\n" + warp
							+ "\nAllowed to use sudo\n" + sudo
							+ "\nAllowed to use powertool\n" + powertool
							+ "\nAllowed to use enchant\n" + enchant
							+ "\nAllowed to use tp\n" + tp
							+ "\nAllowed to use ignoreclaims\n" + ignoreclaims
							+ "\nBan time: " + bantime
							+ "\nServer owner: " + ServerOwner
							+ "\nPlugin made by: Jane Sample aka SampleDev"
							+ "\nPlugin Version: 9.0";
					commandAllowed = false;
			} 
			else if ((GetMessage.startsWith("//")
					|| (GetMessage.startsWith("/rg"))
					|| (GetMessage.startsWith("/setpos")) || (GetMessage.startsWith("/brush")))  ) {
	
					// WorldEdit and region commands
					String getmsg = GetMessage.replace("//", "");
					// Padded, so that a missing block word reads as empty
					String[] array = (getmsg + "  ").split(" ", -1);
					Material blockType = null;
					boolean check = true;
					if (getmsg.startsWith("set")) {
						if (isNumeric(array[1]) == true) {
							// A numeric ID is truncated, so "1.5" looks up ID 1. An unknown name
							// gives null, which is never COMMAND, so only the permission tiers
							// below apply.
							blockType = Material.getMaterial((int) Double.parseDouble(array[1]));
						} else {
							blockType = Material.getMaterial(array[1].toUpperCase());
						}
					} else if (getmsg.startsWith("replace")) {
						// For "//replace dirt stone" the array is ["replace", "dirt", "stone",
						// ...], so index 2 is the block being placed.
						if (isNumeric(array[2]) == true) {
							blockType = Material.getMaterial((int) Double.parseDouble(array[2]));
						} else {
							blockType = Material.getMaterial(array[2].toUpperCase());
						}
					} else {
						check = false;
					}

					// Setting command blocks is refused even to the advanced list. Players on the
					// basic list may use only prefixes of "//set", "//undo" and "//redo".
					if (check == true) {
						if (blockType == Material.COMMAND) {
							commandAllowed = false;
							reason = ChatColor.RED
									+ "Command Blocks cannot be set using worldedit";
						} else if (isListed(Worldedit_advanced, event.getPlayer().getName())) {
							commandAllowed = true;
						} else if (isListed(Worldedit, event.getPlayer().getName())) {
								if(!(GetMessage.startsWith("//set"))){
									if(!(GetMessage.startsWith("//undo"))&&!(GetMessage.startsWith("//redo"))){
										commandAllowed = false;
										reason = ChatColor.RED + "You don't have permission to use that worldedit command, you can use //set,//undo,//redo";
									}else{
										commandAllowed = true;
									}
								}else{
									commandAllowed = true;
								}
						} else {
							commandAllowed = false;
							reason = ChatColor.RED
									+ "You don't have permission to use worldedit";
						}
					} else {
						if (isListed(Worldedit_advanced, event.getPlayer()
								.getName())) {
							commandAllowed = true;
						} else if (isListed(Worldedit, event.getPlayer()
								.getName())) {
								if(!(GetMessage.startsWith("//set"))){
									if(!(GetMessage.startsWith("//undo"))&&!(GetMessage.startsWith("//redo"))){
										commandAllowed = false;
										reason = ChatColor.RED + "You don't have permission to use that worldedit command, you can use //set,//undo,//redo";
									}else{
										commandAllowed = true;
									}
								}else{
									commandAllowed = true;
								}
						} else {
							commandAllowed = false;
							reason = ChatColor.RED
									+ "You don't have permission to use worldedit";
						}
					}
			
			} else if ((GetMessage.startsWith("/man"))) {
					if(!(isListed(ServerOwner, event.getPlayer().getName()))){
						if (!(isListed(AllowedToUseGroupManager, event.getPlayer().getName()))) {
							commandAllowed = false;
							reason = ChatColor.RED
									+ "You don't have permission to use groupmanager";
						} else {
							commandAllowed = true;
						}
					}
			} 
			else {
				commandAllowed = true;
			}
		} else {
			// Both sides are lower-cased, so player "Abc" typing "/op ABC" matches. Any extra word
			// makes it miss, and the command then goes to the op-others path.
			if ((GetMessage.equals("/op " + event.getPlayer().getName().toLowerCase()))
					|| (GetMessage.equals("/deop "
							+ event.getPlayer().getName().toLowerCase()))) {
				if (isListed(AllowedToBeOp, event.getPlayer().getName())) {
					commandAllowed = true;
				} else {
					commandAllowed = false;
					reason = ChatColor.RED
							+ "You don't have permission to OP/DEOP yourselfe";
				}
			} else {
				// For the owner, op and deop are done by the plugin itself. The target taken from
				// the unlowered message keeps its case, the AllowedToBeOp list is updated and
				// saved before the console command runs, and the original is cancelled.
				if (event.getPlayer().getName().equals(ServerOwner)) {
					if (GetMessage.startsWith("/op")) {
						commandAllowed = false;
						String getmsg = event.getMessage();
						// The op/deop prefix guarantees a space, so this takes everything after
						// the first one: "/op Abc" gives "Abc".
						getmsg = getmsg.substring(getmsg.indexOf(' ') + 1);
						String editConfig = AllowedToBeOp;
						// Removes every "]" and appends a new closing one, so "[a, b]" becomes
						// "[a, b, c]".
						editConfig = editConfig.replace("]", "");
						editConfig = editConfig + ", " + getmsg + "]";
						Settings.getConfig().set("Settings.AllowedToBeOp", editConfig);
						Settings.saveConfig();
						Settings.reloadConfig();
						Bukkit.getServer().dispatchCommand(
								Bukkit.getConsoleSender(), "op " + getmsg);
						reason = ChatColor.GREEN + "Opped " + getmsg;
					} else if (GetMessage.startsWith("/deop")) {
						commandAllowed = false;
						String getmsg = event.getMessage();
						getmsg = getmsg.substring(getmsg.indexOf(' ') + 1);
						String editConfig = AllowedToBeOp;
						// Settings.removeFromList builds the new list string, which is then saved
						// and reloaded the same way as for op.
						editConfig = Settings.removeFromList(editConfig, getmsg);
						Settings.getConfig().set("Settings.AllowedToBeOp",
								editConfig);
						Settings.saveConfig();
						Settings.reloadConfig();
						Bukkit.getServer().dispatchCommand(
								Bukkit.getConsoleSender(), "deop " + getmsg);
						reason = ChatColor.GREEN + "Deopped " + getmsg;

					} else {
						commandAllowed = true;
					}
				} else {
					// A non-owner can op or deop someone else only when on the AllowedToOpOthers
					// list. If allowed, the command goes on to the server unchanged.
					if (isListed(AllowedToOpOthers, event.getPlayer().getName())) {
						commandAllowed = true;
					} else {
						commandAllowed = false;
						reason = ChatColor.RED
								+ "You don't have permission to OP/DEOP someone else";
					}
				}
			}

		}

		// Cancel
		if (!(commandAllowed)) {
			event.setCancelled(true);
			event.getPlayer().sendMessage(reason);
		}

	}
}
