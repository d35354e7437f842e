/*
 * Replaces the server list MOTD with a randomly chosen entry from the configured list whenever the
 * server is pinged and the feature is enabled. Otherwise the server's own MOTD is kept.
 */
package de.LormeLin.CustomServerMessages.Events;

import de.LormeLin.CustomServerMessages.Api;
import de.LormeLin.CustomServerMessages.MainClass;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class ServerListener implements Listener {

	private MainClass plugin;

	public ServerListener(MainClass plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onServerPing(ServerListPingEvent event) {
		if (plugin.getConfig().getBoolean("Server.Motd.Enable")) {
			try {
				List<String> list = plugin.getConfig().getStringList("Server.Motd.Messages");
				// Math.random() is below 1, so with 3 entries the index is 0 to 2. An empty list
				// gives index 0, and the get call throws, which the catch block reports.
				int index = (int) (Math.random() * list.size());
				event.setMotd(list.get(index));
			} catch (IndexOutOfBoundsException e) {
				String message = "Your motd List is empty! Please fill in motd's or disable this function!";
				System.out.println("[CustomServerMessage] " + message);
				Api api = new Api();
				api.log(message);
			}
		}
	}
}
