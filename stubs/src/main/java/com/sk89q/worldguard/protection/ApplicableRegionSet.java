/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Set;

public interface ApplicableRegionSet {

    Set<ProtectedRegion> getRegions();
}
