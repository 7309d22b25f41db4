/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

import org.bukkit.Location;

public final class BukkitAdapter {

    private BukkitAdapter() {}

    public static World adapt(org.bukkit.World world) {
        return world::getName;
    }

    public static BlockVector3 asBlockVector(Location location) {
        return BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
