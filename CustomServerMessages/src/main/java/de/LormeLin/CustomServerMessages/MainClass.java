/*
 * The class that the server loads, as plugin.yml names it. Each start, and each reload through
 * /csm reload, rereads config.yml, fills in the missing defaults, and registers the listeners and
 * the csm command.
 */
package de.LormeLin.CustomServerMessages;

import de.LormeLin.CustomServerMessages.Commands.Csm;
import de.LormeLin.CustomServerMessages.Events.PlayerListener;
import de.LormeLin.CustomServerMessages.Events.ServerListener;

import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin {
	@Override
	public void onEnable() {
		reloadConfig();
		new Config(this).loadConfig();
		getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
		getServer().getPluginManager().registerEvents(new ServerListener(this), this);
		getCommand("csm").setExecutor(new Csm(this));
	}
}
