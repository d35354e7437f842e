// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, this event has no kick reason, only the leave message.
 */
public class PlayerKickEvent extends PlayerEvent {
	private String leaveMessage;

	public PlayerKickEvent(Player player, String leaveMessage) {
		super(player);
		this.leaveMessage = leaveMessage;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}
}
