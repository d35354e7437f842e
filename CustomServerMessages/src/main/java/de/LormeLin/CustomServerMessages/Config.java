/*
 * Registers a default for every setting the plugin reads, then copies any missing defaults into
 * the stored configuration and writes it back to disk. The settings cover update switches, join,
 * quit, whitelist and full-server messages, the MOTD list, replacement texts for several commands,
 * and death messages. Messages use '&' color codes and placeholders such as %player, %message and
 * %killer. Because only absent keys are filled in, values a server owner has already edited stay
 * as they are.
 */
package de.LormeLin.CustomServerMessages;

import org.bukkit.configuration.file.FileConfiguration;

public class Config {
	/**
	 * Supplies getConfig and saveConfig, so it must be set before loadConfig runs.
	 */
	private MainClass plugin;

	public Config(MainClass plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Must run before any setting is read so that every key has a value. The order of addDefault
	 * calls does not matter, except for keys set twice, where the last call wins.
	 */
	public void loadConfig() {
		FileConfiguration config = plugin.getConfig();
		/*******************************
		 * Plugin 
		 **/
		config.addDefault("Plugin.Updates.AutoVersionCheck", true);
		// Autodownload
		config.addDefault("Plugin.Updates.AutoDownload", true);
/*******************************
 * Events 
 **/
// Join Message
config.addDefault("Event.Join.Enable", true);
// %player marks where the player's name goes, and '&' followed by a code letter or digit selects a
// chat color.
config.addDefault("Event.Join.Message", "&6%player &9joined the game!");
// Join Message only to the player
config.addDefault("Event.JoinOnlyToPlayer.Enable", true);
// Stored as the number 2 rather than text, so whatever reads it gets an integer.
config.addDefault("Event.JoinOnlyToPlayer.Delay", 2);
config.addDefault("Event.JoinOnlyToPlayer.Message", "&9Welcome %player to the Server!");
// Quit Message
config.addDefault("Event.Quit.Enable", true);
config.addDefault("Event.Quit.Message", "&6%player &9left the game!");
// Whitelist Message
config.addDefault("Event.Whitelist.Enable", true);
config.addDefault("Event.Whitelist.Message", "&6You are not on the Whitelist!");
// Server Full Message
config.addDefault("Event.ServerFull.Enable", true);
config.addDefault("Event.ServerFull.Message", "&1Sorry. &6The Server is full, try &4127.0.0.1&6!");
/*******************************
* Server
**/
// Motd
String[] motds = { "§3This is a motd!", "§6Thanks for using CustomServerMessages!",
"§6Change this in the config.yml!" };
config.addDefault("Server.Motd.Enable", true);
// Stored as a list of lines. These entries already use the section sign instead of '&', so they
// carry their colors as written.
config.addDefault("Server.Motd.Messages", motds);
/*******************************
 * Commands 
 **/
// Say
config.addDefault("Command.Say.Enable", true);
// Takes two placeholders: %player for who spoke and %message for the text that was said.
config.addDefault("Command.Say.Message", "&b[Server]&6(%player)&f:&c %message");
// Me
config.addDefault("Command.Me.Enable", true);
config.addDefault("Command.Me.Message", "&6%player &4>>> &b%message");
// Plugins
config.addDefault("Command.Plugins.Enable", true);
config.addDefault("Command.Plugins.Message", "&4Only &lAdmins&r&4 can see the Plugins!");
// Version
config.addDefault("Command.Version.Enable", true);
// The text before "&6" appears in the default chat color, and the rest appears in gold.
config.addDefault("Command.Version.Message", "Version: &6MyServer 2.0!");
// Seed
config.addDefault("Command.Seed.Enable", true);
config.addDefault("Command.Seed.Message", "&fYou &4dont have Permissions&r to see the Seed!");
/*******************************
 * Death Messages 
 **/
// Enable
config.addDefault("DeathMessages.Enable", true);
// Drowned
config.addDefault("DeathMessages.Messages.Drowned", "&6%player &9drowned");
// Slain
config.addDefault("DeathMessages.Messages.Slain.Pigman", "&6%player &9was slain by Zombie Pigman");
config.addDefault("DeathMessages.Messages.Slain.Zombie", "&6%player &9was slain by Zombie");
config.addDefault("DeathMessages.Messages.Slain.Spider", "&6%player &9was slain by Spider");
config.addDefault("DeathMessages.Messages.Slain.Silverfish", "&6%player &9was slain by Silverfish");
config.addDefault("DeathMessages.Messages.Slain.Slime", "&6%player &9was slain by Slime");
config.addDefault("DeathMessages.Messages.Slain.Creeper", "&6%player &9was blown up by Creeper");
config.addDefault("DeathMessages.Messages.Slain.MagmaCube", "&6%player &9was slain by Magma Cube");
config.addDefault("DeathMessages.Messages.Slain.Enderman", "&6%player &9was slain by Enderman");
config.addDefault("DeathMessages.Messages.Slain.EnderDragon", "&6%player &9was slain by EnderDragon");
config.addDefault("DeathMessages.Messages.Slain.CaveSpider", "&6%player &9was slain by CaveSpider");
config.addDefault("DeathMessages.Messages.Slain.IronGolem", "&6%player &9was slain by IronGolem");
config.addDefault("DeathMessages.Messages.Slain.Wolf", "&6%player &9was slain by Wolf");
config.addDefault("DeathMessages.Messages.Slain.Giant", "&6%player &9was slain by Giant");
config.addDefault("DeathMessages.Messages.Slain.Wither", "&6%player &9was slain by Wither");
config.addDefault("DeathMessages.Messages.Slain.Skeleton", "&6%player &9was shot by Skeleton");
config.addDefault("DeathMessages.Messages.Slain.Blaze", "&6%player &9was slain by Blaze");
config.addDefault("DeathMessages.Messages.Slain.Ghast", "&6%player &9was slain by Ghast");
config.addDefault("DeathMessages.Messages.Slain.Witch", "&6%player &9was slain by Witch");
config.addDefault("DeathMessages.Messages.Slain.WitherSkeleton", "&6%player &9was slain by WitherSkeleton");
// Fireballed by
config.addDefault("DeathMessages.Messages.Slain.Blaze", "&6%player &9was fireballed by Blaze");
config.addDefault("DeathMessages.Messages.Slain.Ghast", "&6%player &9was fireballed by Ghast");
// Other
config.addDefault("DeathMessages.Messages.Slain.Other", "&6%player &9was slain by %killer");
config.addDefault("DeathMessages.Messages.Slain.ShotOther", "&6%player &9was shot by &6%killer");
config.addDefault("DeathMessages.Messages.Slain.KillOther", "&6%player &9was killed by &6%killer");
// Hit the ground
config.addDefault("DeathMessages.Messages.HitTheGround", "&6%player &9hit the ground too hard");
// Void
config.addDefault("DeathMessages.Messages.Void", "&6%player &9fell out of the world");
// Swim in lava
config.addDefault("DeathMessages.Messages.SwimLava", "&6%player &9tried to swim in lava");
// Went up in flames
config.addDefault("DeathMessages.Messages.WentFlames", "&6%player &9went up in flames");
// Burned to death
config.addDefault("DeathMessages.Messages.BurnedDeath", "&6%player &9burned to death");
// Blew up
config.addDefault("DeathMessages.Messages.BlewUp", "&6%player &9blew up");
// Magic
config.addDefault("DeathMessages.Messages.Magic", "&6%player &9was killed by magic");
// Suffocated
config.addDefault("DeathMessages.Messages.Suffocated", "&6%player &9suffocated in a wall");
// Pricked
config.addDefault("DeathMessages.Messages.Pricked", "&6%player &9was pricked to death");
// Starved
config.addDefault("DeathMessages.Messages.Starved", "&6%player &9starved to death");
// ShotArrow
config.addDefault("DeathMessages.Messages.ShotArrow", "&6%player &9was shot by arrow");
// Withered
config.addDefault("DeathMessages.Messages.Withered", "&6%player &9withered away");
// Died
config.addDefault("DeathMessages.Messages.Died", "&6%player &9died");
// HurtSkeleton
config.addDefault("DeathMessages.Messages.HurtSkeleton", "&6%player &9was killed while trying to hurt Skeleton");
// HurtZombie
config.addDefault("DeathMessages.Messages.HurtZombie", "&6%player &9was killed while trying to hurt Zombie");
// With copyDefaults on, each registered default is written into the file for keys it lacks, and
// existing values are kept. Without it, the save below would write only the values already loaded.
plugin.getConfig().options().copyDefaults(true);
// Writing the file here lets server owners see and edit every key right after the first start.
plugin.saveConfig();
	}
}
