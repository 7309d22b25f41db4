/*
 * Clears placed blocks after a delay in the worlds listed under "no-world-guard.enabled-worlds",
 * or in every world when that key is absent. In list mode, only materials matching a configured
 * BeansBlock are tracked, each with its own seconds. With "all-blocks.enabled", every placed block
 * is tracked with "all-blocks.time". Each placement records the block in blockPlaced and schedules
 * a task that sets it to air if it is still the same material. Re-placing at one position cancels
 * the older task through the tasks map.
 */
package org.java.happydev.beans.clear.listeners;

import com.cryptomorin.xseries.XMaterial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.managers.BlockManager;
import org.java.happydev.beans.clear.utils.BeansBlock;

public class BlockPlaceNoWG implements Listener {

    /**
     * Holds the blocks waiting to be cleared. The value is the matching BeansBlock in list mode
     * and null in all-blocks mode, so the code tests containsKey, not the value.
     */
    public static final Map<Block, BeansBlock> blockPlaced = new HashMap<>();

    /**
     * The pending clear task of each placed block. A block placed again at the same position
     * cancels the earlier task, so only its own delay counts.
     */
    private static final Map<Block, BukkitTask> tasks = new HashMap<>();

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        InitializePlugin plugin = InitializePlugin.getInstance();
        // The world filter applies only when the key exists; with no key, every world is handled.
        if (InitializePlugin.getConfigFile().contains("no-world-guard.enabled-worlds")) {
            List<String> worlds = InitializePlugin.getConfigFile().getStringList("no-world-guard.enabled-worlds");
            if (!worlds.contains(event.getBlock().getWorld().getName())) return;
        }

        XMaterial placedMat = XMaterial.matchXMaterial(event.getBlock().getType());

        // In list mode, the first configured BeansBlock whose material equals the placed one wins,
        // and unmatched blocks are ignored.
        if (!InitializePlugin.getConfigFile().getBoolean("all-blocks.enabled")) {
            for (BeansBlock bBlock : BlockManager.getAllBlocksConfigured()) {
                if (bBlock.getBlock() == placedMat) {
                    blockPlaced.put(event.getBlock(), bBlock);

                    // Map.put returns the task already stored for this block. That task is
                    // cancelled after the new one is scheduled, so only the latest delay applies.
                    BukkitTask previous = tasks.put(event.getBlock(), new BukkitRunnable() {
                        @Override
                        public void run() {
                            tasks.remove(event.getBlock());
                            if (blockPlaced.containsKey(event.getBlock())) {
                                Block current = event.getBlock().getWorld().getBlockAt(event.getBlock().getLocation());
                                XMaterial mat = XMaterial.matchXMaterial(current.getType());
                                // If the block was broken or replaced by another material, only
                                // the tracking entry is dropped and the block is left alone.
                                if (mat != placedMat) {
                                    cancel();
                                    blockPlaced.remove(event.getBlock());
                                } else {
                                    current.setType(XMaterial.AIR.parseMaterial());
                                    blockPlaced.remove(event.getBlock());
                                }
                            }
                        }
                    }.runTaskLater(plugin, bBlock.getSeconds() * 20L));
                    if (previous != null) previous.cancel();
                    return;
                }
            }
        } else {
            // The null value marks all-blocks mode; containsKey still finds the entry when the
            // task runs.
            blockPlaced.put(event.getBlock(), null);

            BukkitTask previous = tasks.put(event.getBlock(), new BukkitRunnable() {
                @Override
                public void run() {
                    tasks.remove(event.getBlock());
                    if (blockPlaced.containsKey(event.getBlock())) {
                        Block current = event.getBlock().getWorld().getBlockAt(event.getBlock().getLocation());
                        XMaterial mat = XMaterial.matchXMaterial(current.getType());
                        if (mat != placedMat) {
                            cancel();
                            blockPlaced.remove(event.getBlock());
                        } else {
                            current.setType(XMaterial.AIR.parseMaterial());
                            blockPlaced.remove(event.getBlock());
                        }
                    }
                }
            }.runTaskLater(plugin, InitializePlugin.getConfigFile().getInt("all-blocks.time") * 20L));
            if (previous != null) previous.cancel();
        }
    }
}
