/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public interface WorldGuardPlatform {

    RegionContainer getRegionContainer();
}
