// Stand-in for the Bukkit API: the chat colours that the plugin uses.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), BOLD('l'), GOLD('6'), ITALIC('o'), RED('c'), RESET('r'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}

	public static String translateAlternateColorCodes(char alt, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == alt && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0)
				chars[i] = '§';
		}
		return new String(chars);
	}
}
