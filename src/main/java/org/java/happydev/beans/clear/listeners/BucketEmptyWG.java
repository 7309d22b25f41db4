/*
 * Times out water and lava poured from buckets inside WorldGuard regions whose clear flag is
 * ALLOW. onBucketEmpty finds the block the fluid lands in, checks the regions there and the
 * per-fluid lifetime from config, then hands the block and an absolute expiry to FluidTracker.
 * onFluidFlow copies that same expiry to each block the tracked fluid spreads into, so a whole
 * spill shares one deadline.
 */
package org.java.happydev.beans.clear.listeners;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.utils.FluidTracker;

public class BucketEmptyWG implements Listener {

    /**
     * Starts FluidTracker's cleaner with the plugin instance as soon as this listener is built,
     * before any fluid is tracked.
     */
    public BucketEmptyWG() {
        FluidTracker.startCleaner(InitializePlugin.getInstance());
    }

    @EventHandler
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        Material bucket = event.getBucket();
        // Solo cubos de agua o lava
        if (bucket != Material.WATER_BUCKET && bucket != Material.LAVA_BUCKET) return;

        // The fluid goes into the neighbour of the clicked block on the clicked face, not into the
        // clicked block itself.
        Block placed = event.getBlockClicked().getRelative(event.getBlockFace());

        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
        RegionManager manager = container.get(BukkitAdapter.adapt(placed.getWorld()));
        if (manager == null) return;

        ApplicableRegionSet regions = manager.getApplicableRegions(BukkitAdapter.asBlockVector(placed.getLocation()));

        // One region at the spot with the flag set to ALLOW is enough; if the flag is unset or
        // DENY in all of them, nothing is tracked.
        boolean clearAllowed = regions.getRegions().stream()
                .anyMatch(r -> r.getFlag(BlockPlaceWG.clearFlag) == StateFlag.State.ALLOW);

        if (!clearAllowed) return;

        Material fluid = bucket == Material.WATER_BUCKET ? Material.WATER : Material.LAVA;
        String configKey = fluid == Material.WATER ? "WATER" : "LAVA";
        int time = InitializePlugin.getConfigFile().getInt("fluids." + configKey, -1);

        if (time <= 0) return; // se poner 0 o -1, no lo borres (desactivado)

        // Example: fluids.WATER set to 30 gives an expiry 30000 ms after now; the 1000L keeps the
        // multiplication in long.
        long expiry = System.currentTimeMillis() + time * 1000L;
        FluidTracker.track(placed, expiry);
    }

    @EventHandler
    public void onFluidFlow(BlockFromToEvent event) {
        Block from = event.getBlock();
        Block to = event.getToBlock();
        Material fluid = from.getType();

        if (fluid != Material.WATER && fluid != Material.LAVA) return;

        Long expiry = FluidTracker.getExpiry(from);
        if (expiry != null) {
            // The flow is applied after the event, so the check waits a tick and tracks the target
            // only if it really became the same fluid, which leaves out cancelled flows; it reuses
            // the source's expiry instead of starting a new one.
            Bukkit.getScheduler().runTask(InitializePlugin.getInstance(), () -> {
                if (to.getType() == fluid) {
                    FluidTracker.track(to, expiry);
                }
            });
        }
    }
}
