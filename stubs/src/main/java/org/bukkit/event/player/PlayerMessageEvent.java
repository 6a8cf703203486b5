// Stand-in base (not in Bukkit) of the two events in which a player's typed text can be changed or cancelled.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

abstract class PlayerMessageEvent extends PlayerEvent implements Cancellable {
	private String message;
	private boolean cancelled;

	PlayerMessageEvent(Player who, String message) {
		super(who);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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
