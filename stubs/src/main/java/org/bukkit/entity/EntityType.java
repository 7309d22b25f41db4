/* Stand-in for the Bukkit server API (not served by any reachable registry): only the members that the plugin, XSeries and the stand-in server call. */
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, END_CRYSTAL, MINECART, ITEM_FRAME, PAINTING, OAK_BOAT, TNT, PLAYER, UNKNOWN
}
