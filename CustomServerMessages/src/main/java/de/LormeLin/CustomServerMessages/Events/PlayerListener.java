/*
 * Rewrites player-facing server messages using text from the plugin's configuration: join, quit
 * and kick lines, a delayed private greeting, login refusals for a full server or the whitelist,
 * replies to a few commands, and death messages. Each handler reads its template from the config
 * every time an event arrives, so it uses whatever the loaded config holds at that moment. It then
 * replaces placeholders such as %player, turns & color codes into chat colors, writes the result
 * back onto the event and passes it to the shared Api logger. The handlers share no state apart
 * from the plugin reference and that logger.
 */
package de.LormeLin.CustomServerMessages.Events;

import de.LormeLin.CustomServerMessages.Api;
import de.LormeLin.CustomServerMessages.MainClass;

import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

	/**
	 * Owning plugin. It supplies the configuration for every handler and owns the delayed greeting
	 * task.
	 */
	private MainClass plugin;

	public PlayerListener(MainClass plugin) {
		this.plugin = plugin;
	}

	/**
	 * One logger per listener instance, created before the constructor body runs. Handlers echo
	 * the final message text, or a short note, through it.
	 */
	Api api = new Api();

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// When this is disabled, the server's default join line stays untouched.
		if (plugin.getConfig().getBoolean("Event.Join.Enable")) {
			String message = plugin.getConfig().getString("Event.Join.Message");
			// Colors are translated before %player is substituted, so & sequences inside a display
			// name are not converted.
			message = ChatColor.translateAlternateColorCodes('&', message);
			message = message.replaceAll("%player", event.getPlayer().getDisplayName());
			event.setJoinMessage(message);
			api.log(message);
		}
		// This is independent of the broadcast join setting, so a single join can produce both the
		// public line and the private greeting.
		if (plugin.getConfig().getBoolean("Event.JoinOnlyToPlayer.Enable")) {
			// The delay is in seconds and is converted below to server ticks at 20 per second. A
			// value of 3 schedules the task 60 ticks after the join. A missing key reads as 0 and
			// schedules it for the next tick.
			int sec = plugin.getConfig().getInt("Event.JoinOnlyToPlayer.Delay");
			// The task runs later on the main server thread. The greeting text is read from the
			// config when the task runs, not at join time, and the inner class captures the event
			// to reach the player.
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					String message = plugin.getConfig().getString("Event.JoinOnlyToPlayer.Message");
					message = ChatColor.translateAlternateColorCodes('&', message);
					message = message.replaceAll("%player", event.getPlayer().getDisplayName());
					event.getPlayer().sendMessage(message);
				}
			}, (sec * 20));
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// When disabled, the server's default quit line stays in place, unlike the kick handler
		// below, which clears its line.
		if (plugin.getConfig().getBoolean("Event.Quit.Enable")) {
			String message = plugin.getConfig().getString("Event.Quit.Message");
			message = ChatColor.translateAlternateColorCodes('&', message);
			message = message.replaceAll("%player", event.getPlayer().getDisplayName());
			event.setQuitMessage(message);
			api.log(message);
		}
	}

	@EventHandler
	public void onPlayerKick(PlayerKickEvent event) {
		// Kicks reuse the quit toggle and the quit text, so one setting controls both ways of
		// leaving.
		if (plugin.getConfig().getBoolean("Event.Quit.Enable")) {
			String message = plugin.getConfig().getString("Event.Quit.Message");
			message = ChatColor.translateAlternateColorCodes('&', message);
			message = message.replaceAll("%player", event.getPlayer().getDisplayName());
			event.setLeaveMessage(message);
			api.log(message);
		} else {
			// With the quit feature off, a kick produces no broadcast leave line at all.
			event.setLeaveMessage(null);
		}
	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {
		// Only the full-server and whitelist refusals are rewritten. Any other result, including
		// ALLOWED, passes through unchanged. Neither refusal text gets %player substituted.
		PlayerLoginEvent.Result result = event.getResult();
		if (result == PlayerLoginEvent.Result.KICK_FULL) {
			String message = plugin.getConfig().getString("Event.ServerFull.Message");
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setKickMessage(message);
			// The log line uses the account name, while the refusal text shown to the player comes
			// only from the config.
			api.log(event.getPlayer().getName() + " can't connect to the Server because the Server is full!");
		}
		if (result == PlayerLoginEvent.Result.KICK_WHITELIST) {
			String message = plugin.getConfig().getString("Event.Whitelist.Message");
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setKickMessage(message);
			api.log(event.getPlayer().getName() + " can't connect to the Server because he is not on the Whitelist!");
		}
	}

	@EventHandler
	public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
		// Three conditions must hold: the first space-separated word is exactly /say
		// (case-sensitive), the feature is enabled, and the sender has csm.command.say. Otherwise
		// the command reaches the server as usual.
		if (event.getMessage().split(" ")[0].equals("/say") && plugin.getConfig().getBoolean("Command.Say.Enable")
				&& event.getPlayer().hasPermission("csm.command.say")) {
			String message = plugin.getConfig().getString("Command.Say.Message");
			String text = event.getMessage();
			// Removes every occurrence of /say but keeps the space after it. For example, "/say
			// hello" becomes " hello", so the template "[%player]%message" ends up as "[Steve]
			// hello".
			text = text.replaceAll("/say", "");
			// quoteReplacement makes any $ or \ typed by the player literal in the replacement.
			// %message is filled before %player, so a %player typed by the player is also replaced
			// with their own name.
			message = message.replaceAll("%message", Matcher.quoteReplacement(text));
			message = message.replaceAll("%player", event.getPlayer().getName());
			// Translation runs after the player's text is inserted, so & codes typed by the player
			// become colors as well.
			message = ChatColor.translateAlternateColorCodes('&', message);
			Bukkit.broadcastMessage(message);
			// Cancelling prevents the server's own command from running, so only the configured
			// broadcast appears.
			event.setCancelled(true);
			api.log(event.getPlayer().getName() + " issued server command '" + event.getMessage() + "'!");
		}
		// Same flow as /say, using the Me keys and the csm.command.me permission. Both checks run
		// on every command, but one message cannot start with both words.
		if (event.getMessage().split(" ")[0].equals("/me") && plugin.getConfig().getBoolean("Command.Me.Enable")
				&& event.getPlayer().hasPermission("csm.command.me")) {
			String message = plugin.getConfig().getString("Command.Me.Message");
			String text = event.getMessage();
			text = text.replaceAll("/me", "");
			message = message.replaceAll("%message", Matcher.quoteReplacement(text));
			message = message.replaceAll("%player", event.getPlayer().getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			Bukkit.broadcastMessage(message);
			event.setCancelled(true);
			api.log(event.getPlayer().getName() + " issued server command '" + event.getMessage() + "'!");
		}
		// Matches "/plugins" in any letter case, or "/plugins " followed by arguments in lowercase
		// only. For example, "/PLUGINS x" is not caught.
		if ((event.getMessage().equalsIgnoreCase("/plugins")
				&& plugin.getConfig().getBoolean("Command.Plugins.Enable"))
				|| event.getMessage().startsWith("/plugins ")
						&& plugin.getConfig().getBoolean("Command.Plugins.Enable")) {
			// Holders of csm.ignore skip the replacement and get the server's real output.
			// Everyone else receives the configured text privately, and the command is cancelled.
			if (!event.getPlayer().hasPermission("csm.ignore")) {
				String message = plugin.getConfig().getString("Command.Plugins.Message");
				message = ChatColor.translateAlternateColorCodes('&', message);
				event.getPlayer().sendMessage(message);
				event.setCancelled(true);
				api.log(event.getPlayer().getName() + " issued server command '" + event.getMessage() + "'!");
			}
		}
		// Exact match only, ignoring case, so "/version" followed by arguments is not intercepted.
		if ((event.getMessage().equalsIgnoreCase("/version")
				&& plugin.getConfig().getBoolean("Command.Version.Enable"))) {
			if (!event.getPlayer().hasPermission("csm.ignore")) {
				String message = plugin.getConfig().getString("Command.Version.Message");
				message = ChatColor.translateAlternateColorCodes('&', message);
				event.getPlayer().sendMessage(message);
				event.setCancelled(true);
				api.log(event.getPlayer().getName() + " issued server command '" + event.getMessage() + "'!");
			}
		}
		// Same rule as /version: the bare command in any case, with no arguments.
		if ((event.getMessage().equalsIgnoreCase("/seed") && plugin.getConfig().getBoolean("Command.Seed.Enable"))) {
			if (!event.getPlayer().hasPermission("csm.ignore")) {
				String message = plugin.getConfig().getString("Command.Seed.Message");
				message = ChatColor.translateAlternateColorCodes('&', message);
				event.getPlayer().sendMessage(message);
				event.setCancelled(true);
				api.log(event.getPlayer().getName() + " issued server command '" + event.getMessage() + "'!");
			}
		}
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		// Clearing the message makes the null check below return early, so nothing is broadcast,
		// replaced or logged.
		if (!plugin.getConfig().getBoolean("DeathMessages.Enable")) {
			event.setDeathMessage(null);
		}

		String deathMessage = event.getDeathMessage();
		// no death message (e.g. disabled above) leaves nothing to replace
		if (deathMessage == null) {
			return;
		}
		// Death templates use the account name, not the display name used by the join and quit
		// lines.
		Player pl = event.getEntity();

		// Matching works by substring on the server's English death text, and the first matching
		// branch wins. Specific phrases must therefore come before broader ones that contain them.
		// Each branch loads its template, fills %player, translates & colors, sets the result as
		// the death message and logs it. A text that matches no phrase keeps the server's default
		// message.
		if (deathMessage.contains("drowned")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Drowned");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Zombie Pigman")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Pigman");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Zombie")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Zombie");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Spider")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Spider");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Silverfish")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Silverfish");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Slime")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Slime");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Magma Cube")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.MagmaCube");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Enderman")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Enderman");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Ender Dragon")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.EnderDragon");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Cave Spider")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.CaveSpider");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Iron Golem")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.IronGolem");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Wolf")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Wolf");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Giant")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Giant");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Wither") && !deathMessage.contains("was slain by Wither Skeleton")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Wither");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Skeleton") || deathMessage.contains("was shot by Skeleton")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Skeleton");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Blaze")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Blaze");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Ghast")
				|| deathMessage.contains("was burnt to a crisp whilst fighting Ghast")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Ghast");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Witch") || deathMessage.contains("was killed by Witch")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Witch");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by Wither Skeleton")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.WitherSkeleton");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was blown up by Creeper")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Creeper");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was slain by")) {
			String[] ar = deathMessage.split(" ");
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Other");
			message = message.replaceAll("%player", pl.getName());
			// %player is already filled when %killer is replaced, so a killer word containing
			// "%player" stays literal.
			message = message.replaceAll("%killer", ar[4]);
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was shot by") && !deathMessage.contains("was shot by arrow")) {
			String[] ar = deathMessage.split(" ");
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.ShotOther");
			message = message.replaceAll("%player", pl.getName());
			message = message.replaceAll("%killer", ar[4]);
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was killed by") && !deathMessage.contains("was killed by magic")) {
			String[] ar = deathMessage.split(" ");
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.KillOther");
			message = message.replaceAll("%player", pl.getName());
			message = message.replaceAll("%killer", ar[4]);
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("hit the ground too hard")
				|| deathMessage.contains("fell from a high place")
				|| deathMessage.contains(" was doomed to fall by ")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.HitTheGround");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("fell out of the world")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Void");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("tried to swim in lava")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.SwimLava");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("went up in flames")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.WentFlames");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("burned to death")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.BurnedDeath");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("blew up")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.BlewUp");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was fireballed by Blaze")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Blaze");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was fireballed by Ghast")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Slain.Ghast");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was killed by magic")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Magic");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("suffocated in a wall")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Suffocated");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was pricked to death")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Pricked");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("starved to death")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Starved");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was shot by arrow")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.ShotArrow");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("withered away")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Withered");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("died")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.Died");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was killed while trying to hurt Skeleton")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.HurtSkeleton");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was killed while trying to hurt Zombie")) {
			String message = plugin.getConfig().getString("DeathMessages.Messages.HurtZombie");
			message = message.replaceAll("%player", pl.getName());
			message = ChatColor.translateAlternateColorCodes('&', message);
			event.setDeathMessage(message);
			api.log(message);
		} else if (deathMessage.contains("was killed while trying to hurt")) {
		}
	}

}
