/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldedit.world;

public interface World {

    String getName();
}
