/* Stand-in for PlaceholderAPI (not served by any reachable registry): fills the one placeholder the stand-in server knows, %player_name%. */
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private PlaceholderAPI() {}

    public static String setPlaceholders(Player player, String text) {
        if (player == null || text == null) return text;
        return text.replace("%player_name%", player.getName());
    }
}
