/* Stand-in for the Bukkit server API (not served by any reachable registry): only the members that the plugin, XSeries and the stand-in server call. */
package org.bukkit;

/**
 * Only the translation of alternate colour codes, e.g. "&aHi" to "\u00a7aHi".
 */
public final class ChatColor {

    public static final char COLOR_CHAR = '\u00a7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private ChatColor() {}

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
