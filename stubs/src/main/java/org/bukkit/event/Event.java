// Stand-in for the Bukkit API: what the plugin manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
