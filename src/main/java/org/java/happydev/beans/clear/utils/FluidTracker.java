package org.java.happydev.beans.clear.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

/**
 * Water and lava blocks with the time, in epoch milliseconds, at which they are cleared.
 */
public class FluidTracker {

    private static final Map<Block, Long> tracked = new HashMap<>();
    private static boolean cleanerStarted = false;

    /**
     * Tracking a block again replaces its expiry.
     */
    public static void track(Block block, long expiresAtMillis) {
        tracked.put(block, expiresAtMillis);
    }

    /**
     * Null when the block is not tracked.
     */
    public static Long getExpiry(Block block) {
        return tracked.get(block);
    }

    /**
     * Starts, only once, a task that runs every second. Each tracked block whose time has passed
     * becomes air if it still holds water or lava, and is forgotten either way.
     */
    public static void startCleaner(Plugin plugin) {
        if (cleanerStarted) return;
        cleanerStarted = true;

        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();
            for (Iterator<Map.Entry<Block, Long>> it = tracked.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Block, Long> entry = it.next();
                if (entry.getValue() > now) continue;

                Block block = entry.getKey();
                if (block.getType() == Material.WATER || block.getType() == Material.LAVA) {
                    block.setType(Material.AIR);
                }
                it.remove();
            }
        }, 20L, 20L);
    }
}
