/*
 * Handles the plugin's help command. With no arguments it lists the subcommands. With one argument
 * it shows plugin info or author info, or reloads the plugin if the sender holds csm.reload. Any
 * other input gets a hint. Every branch returns true, so Bukkit never shows the command's usage
 * text.
 */
package de.LormeLin.CustomServerMessages.Commands;

import de.LormeLin.CustomServerMessages.MainClass;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Csm implements CommandExecutor {
	private MainClass plugin;

	public Csm(MainClass plugin) {
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (args.length == 0) {
			sender.sendMessage(ChatColor.BOLD + "-CustomServerMessages help-");
			// cmd.getName() is the registered command name, so the help lines show that name even
			// when the command was typed through an alias.
			sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " info" + ChatColor.RESET
					+ " - infos about this plugin");
			sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " author" + ChatColor.RESET
					+ " - infos about the author");
			sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " reload" + ChatColor.RESET
					+ " - reloads the config file");
			sender.sendMessage(ChatColor.ITALIC + "Plugin by ExampleDev");
			return true;
		} else if (args.length == 1) {
			if (args[0].equalsIgnoreCase("info")) {
				sender.sendMessage(ChatColor.GOLD + "- " + ChatColor.WHITE + ChatColor.BOLD
						+ "CustomServerMessages - Info" + ChatColor.GOLD + " -");
				// Version and description come from the plugin's descriptor, so they always match
				// the loaded build.
				sender.sendMessage("Version: " + ChatColor.GOLD + plugin.getDescription().getVersion());
				sender.sendMessage("Description: " + ChatColor.GOLD + plugin.getDescription().getDescription());
				sender.sendMessage("Author: " + ChatColor.GOLD + "ExampleDev");
				sender.sendMessage("Bukkit Dev: " + ChatColor.GOLD + "http://dev.bukkit.org/server-mods/csm");
				return true;
			} else if (args[0].equalsIgnoreCase("author") || args[0].equalsIgnoreCase("about")) {
				sender.sendMessage(ChatColor.GOLD + "- " + ChatColor.WHITE + ChatColor.BOLD
						+ "CustomServerMessages - Author" + ChatColor.GOLD + " -");
				sender.sendMessage("Author: " + ChatColor.GOLD + "ExampleDev");
				sender.sendMessage("E-Mail: " + ChatColor.GOLD + "dev@exampledev.example");
				sender.sendMessage("Website: " + ChatColor.GOLD + "exampledev.example");
				return true;
			} else if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("csm.reload")) {
					// Disabling first and then enabling makes the plugin's startup code run again,
					// which is what rereads the configuration.
					plugin.getServer().getPluginManager().disablePlugin(plugin);
					plugin.getServer().getPluginManager().enablePlugin(plugin);
					// The section-sign code that follows overrides AQUA, so the message shows in
					// green.
					sender.sendMessage(ChatColor.AQUA + "§aPlugin reloaded!");
					System.out.println("[CustomServerMessages] " + sender.getName() + " has reload the plugin!");
					return true;
				} else {
					sender.sendMessage("§4You don't have Permission to reload the Plugin!");
					return true;
				}
			} else {
				sender.sendMessage(ChatColor.RED + "The argument " + args[0] + " is unknown.");
				sender.sendMessage(ChatColor.RED + "Type '/csm' for a list of available commands!");
				return true;
			}
		} else {
			// Reached when there are two or more arguments; no subcommand takes extra arguments.
			sender.sendMessage(ChatColor.RED + "Type '/csm' for a list of available commands!");
			return true;
		}
	}
}
