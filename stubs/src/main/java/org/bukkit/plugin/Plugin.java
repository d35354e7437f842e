// Stand-in for the Bukkit API: what the server starts and stops.
package org.bukkit.plugin;

public interface Plugin {
	void onEnable();

	void onDisable();
}
