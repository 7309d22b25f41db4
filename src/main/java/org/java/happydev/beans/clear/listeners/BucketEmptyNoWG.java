/*
 * Tracks water and lava poured from buckets in enabled worlds, so FluidTracker's cleaner can
 * remove them once their time runs out. The constructor starts that cleaner. onBucketEmpty records
 * the poured block with an absolute expiry time. onFluidFlow copies the source block's expiry to
 * each block the fluid spreads into, so a whole flow expires together.
 */
package org.java.happydev.beans.clear.listeners;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.utils.FluidTracker;

public class BucketEmptyNoWG implements Listener {

    public BucketEmptyNoWG() {
        FluidTracker.startCleaner(InitializePlugin.getInstance());
    }

    @EventHandler
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        Material bucket = event.getBucket();
        // Only water and lava buckets are handled; other bucket kinds return early.
        if (bucket != Material.WATER_BUCKET && bucket != Material.LAVA_BUCKET) return;

        String worldName = event.getPlayer().getWorld().getName();
        if (InitializePlugin.getConfigFile().contains("no-world-guard.enabled-worlds")) {
            List<String> worlds = InitializePlugin.getConfigFile().getStringList("no-world-guard.enabled-worlds");
            if (!worlds.contains(worldName)) return;
        }

        Material fluid = bucket == Material.WATER_BUCKET ? Material.WATER : Material.LAVA;
        String fluidKey = fluid == Material.WATER ? "WATER" : "LAVA";
        // The delay comes from "fluids.WATER" or "fluids.LAVA" in seconds; a missing key reads as
        // -1 and, like 0, turns tracking off.
        int delaySeconds = InitializePlugin.getConfigFile().getInt("fluids." + fluidKey, -1);
        if (delaySeconds <= 0) return;

        // The fluid appears in the block next to the clicked face, not in the clicked block
        // itself.
        Block placed = event.getBlockClicked().getRelative(event.getBlockFace());
        // An absolute time in milliseconds: a 10-second delay stored at time t expires at t +
        // 10000.
        long expiresAt = System.currentTimeMillis() + (delaySeconds * 1000L);
        FluidTracker.track(placed, expiresAt);
    }

    @EventHandler
    public void onFluidFlow(BlockFromToEvent event) {
        Block from = event.getBlock();
        Block to = event.getToBlock();
        Material fluid = from.getType();

        if (fluid != Material.WATER && fluid != Material.LAVA) return;

        Long expiresAt = FluidTracker.getExpiry(from);
        // Only fluid that descends from a tracked block is followed; other flows are ignored.
        if (expiresAt == null) return;

        // The check waits one tick, until the flow has been applied, and then tracks the target
        // only if it really holds the same fluid. The target keeps the source's expiry, so
        // spreading never extends the time.
        Bukkit.getScheduler().runTask(InitializePlugin.getInstance(), () -> {
            if (to.getType() == fluid) {
                FluidTracker.track(to, expiresAt);
            }
        });
    }
}
