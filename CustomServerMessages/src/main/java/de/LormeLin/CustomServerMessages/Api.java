/*
 * Offers two helpers: a static broadcast that turns '&' color codes into chat colors and sends the
 * text to every online player, and an instance method that adds timestamped lines to one log file
 * per day under the plugin folder.
 */
package de.LormeLin.CustomServerMessages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Api {
	public static void broadcastMessage(String message) {
		message = ChatColor.translateAlternateColorCodes('&', message);
		for (Player pl : Bukkit.getOnlinePlayers())
			pl.sendMessage(message);
	}

	public void log(String text) {
		try{
			Calendar cal = Calendar.getInstance();
			int jahr = cal.get(Calendar.YEAR);
			// Calendar counts months from zero, so one is added before the month is used as a
			// folder name.
			int monat = cal.get(Calendar.MONTH) + 1;
			int tag = cal.get(Calendar.DAY_OF_MONTH);
			int stunde = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int sekunde = cal.get(Calendar.SECOND);
			text = text.replaceAll("ö", "oe");
			text = text.replaceAll("ä", "ae");
			text = text.replaceAll("ü", "ue");
			File txt = new File("plugins/CustomServerMessages/logs/" + jahr + "/" + monat, tag + ".log");
			if(!txt.exists()) {
				txt.getParentFile().mkdirs();
				txt.createNewFile();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(txt, true));
			// The line break is written before each entry, so every entry sits on its own line and
			// the file begins with an empty line.
			bw.newLine();
			bw.write("[" + stunde + ":" + minute + ":" + sekunde +"] " + text);
			bw.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
}
