// Stand-in for the Bukkit API (not Bukkit itself): only what the plug-in calls.
package org.bukkit.event.server;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class ServerCommandEvent extends Event implements Cancellable {
	private String command;
	private boolean cancelled;

	public ServerCommandEvent(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String message) {
		command = message;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
