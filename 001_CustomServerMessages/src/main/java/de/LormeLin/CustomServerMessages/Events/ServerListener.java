package de.LormeLin.CustomServerMessages.Events;

import de.LormeLin.CustomServerMessages.Api;
import de.LormeLin.CustomServerMessages.MainClass;

import java.util.ArrayList;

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
				ArrayList<String> list = (ArrayList<String>) plugin.getConfig().getStringList("Server.Motd.Messages");
				int max = list.size();
				int message = (int) (Math.random() * max);
				event.setMotd(list.get(message));
			} catch (IndexOutOfBoundsException e) {
				String me = "Your motd List is empty! Please fill in motd's or disable this function!";
				System.out.println("[CustomServerMessage] " + me);
				Api api = new Api();
				api.log(me);
			}
		}
	}
}
