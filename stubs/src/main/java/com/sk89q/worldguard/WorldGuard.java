/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.flags.registry.SimpleFlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;

/**
 * One flag registry and one region container per server run.
 */
public final class WorldGuard {

    private static WorldGuard instance = new WorldGuard();

    private final FlagRegistry flagRegistry = new SimpleFlagRegistry();
    private final RegionContainer regionContainer = new RegionContainer();

    private WorldGuard() {}

    public static WorldGuard getInstance() {
        return instance;
    }

    /**
     * Drops every flag and region, as a new server start does.
     */
    public static void reset() {
        instance = new WorldGuard();
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }

    public WorldGuardPlatform getPlatform() {
        return () -> regionContainer;
    }
}
