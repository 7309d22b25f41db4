/* Stand-in for the Bukkit server API (not served by any reachable registry): only the members that the plugin, XSeries and the stand-in server call. */
package org.bukkit;

import org.bukkit.block.Block;

public interface World {

    String getName();

    Block getBlockAt(int x, int y, int z);

    default Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
