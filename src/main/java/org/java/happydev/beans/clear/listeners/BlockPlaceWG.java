/*
 * Handles block placing and breaking inside WorldGuard regions that set the custom "beans-clear"
 * flag to ALLOW. Placement and breaking can be limited by the string-set flags
 * "beans-allow-block-place" and "beans-allow-block-break". A denied action is cancelled for
 * players without the admin permission, with an optional message. Allowed placements are tracked
 * and scheduled for clearing the same way as in list or all-blocks mode. The three static flags
 * are assigned by registerFlags, which must run in onLoad before either handler fires.
 */
package org.java.happydev.beans.clear.listeners;

import com.cryptomorin.xseries.XMaterial;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.SetFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.StringFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.managers.BlockManager;
import org.java.happydev.beans.clear.utils.BeansBlock;

public class BlockPlaceWG implements Listener {

    public static final Map<Block, BeansBlock> blockPlaced = new HashMap<>();

    /**
     * The pending clear task of each placed block. A block placed again at the same position
     * cancels the earlier task, so only its own delay counts.
     */
    private static final Map<Block, BukkitTask> tasks = new HashMap<>();
    /**
     * The three flags stay null until registerFlags runs; both handlers read them.
     */
    public static StateFlag clearFlag;
    public static SetFlag<String> beansAllowBlockPlaceFlag;
    public static SetFlag<String> beansAllowBlockBreakFlag;

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        InitializePlugin plugin = InitializePlugin.getInstance();

        Location location = event.getBlock().getLocation();
        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();

        World wgWorld = BukkitAdapter.adapt(location.getWorld());
        RegionManager regionManager = container.get(wgWorld);

        // Worlds without a WorldGuard region manager are ignored entirely.
        if (regionManager == null) return;

        BlockVector3 vector = BukkitAdapter.asBlockVector(location);
        ApplicableRegionSet regions = regionManager.getApplicableRegions(vector);

        // Clearing applies only if at least one applicable region explicitly sets beans-clear to
        // ALLOW; regions that leave the flag unset return null and do not count.
        boolean allowed = regions.getRegions().stream().anyMatch(r -> r.getFlag(clearFlag) == StateFlag.State.ALLOW);
        if (!allowed) return;

        XMaterial placedMat = XMaterial.matchXMaterial(event.getBlock().getType());

        // Only the first region, in the set's iteration order, with a non-empty place list
        // supplies the allow-list; lists in other regions are ignored.
        Set<String> allowedNames = regions.getRegions().stream()
                .map(r -> r.getFlag(beansAllowBlockPlaceFlag))
                .filter(set -> set != null && !set.isEmpty())
                .findFirst()
                .orElse(null);

        // A null allowedNames means no region restricts materials, so every material is allowed
        // here.
        if (allowedNames != null) {
            String placedName = placedMat.name();
            // Entries are compared with the XMaterial enum name, trimmed and case-insensitive; "
            // oak_planks " matches OAK_PLANKS.
            boolean match = allowedNames.stream()
                    .anyMatch(name -> name != null && name.trim().equalsIgnoreCase(placedName));

            // Holders of the admin permission may place unlisted materials, and their blocks
            // continue on to clearing.
            if (!match && !event.getPlayer().hasPermission(InitializePlugin.getConfigFile().getString("admin-permission", ""))) {
                event.setCancelled(true);
                if (InitializePlugin.getConfigFile().getBoolean("plugin-messages", true)) {
                    // A missing "deny-place-block" message becomes "", which color() still
                    // prefixes and sends.
                    String msg = InitializePlugin.getMessagesFile().getString("deny-place-block", "").trim().replace("%block%", placedName);
                    event.getPlayer().sendMessage(InitializePlugin.color(msg, event.getPlayer()));
                }
                return;
            }
        }


        // From here, scheduling follows the same two modes as the non-WorldGuard listener: a
        // configured BeansBlock's seconds, or "all-blocks.time" for every block.
        if (!InitializePlugin.getConfigFile().getBoolean("all-blocks.enabled")) {
            for (BeansBlock bBlock : BlockManager.getAllBlocksConfigured()) {
                if (bBlock.getBlock() == placedMat) {
                    blockPlaced.put(event.getBlock(), bBlock);

                    // The replaced task is cancelled after the new one is stored, so re-placing at
                    // a position restarts its timer.
                    BukkitTask previous = tasks.put(event.getBlock(), new BukkitRunnable() {
                        @Override
                        public void run() {
                            tasks.remove(event.getBlock());
                            if (blockPlaced.containsKey(event.getBlock())) {
                                Block current = event.getBlock().getWorld().getBlockAt(event.getBlock().getLocation());
                                XMaterial mat = XMaterial.matchXMaterial(current.getType());

                                // A changed material means the tracked block is gone; the entry is
                                // dropped without touching the new block.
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
            // Stored with a null value; run() only checks that the key is present.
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

    /**
     * Each flag is reused if the registry already holds one by that name, otherwise it is created
     * and registered. The casts assume an existing flag has the matching type. A
     * FlagConflictException is rethrown as a RuntimeException, which propagates out of onLoad.
     */
    public static void registerFlags() {
        try {
            FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();

            if (registry.get("beans-clear") == null) {
                // The false argument is the StateFlag default, so a region must set the flag to
                // allow before it counts.
                clearFlag = new StateFlag("beans-clear", false);
                registry.register(clearFlag);
            } else {
                clearFlag = (StateFlag) registry.get("beans-clear");
            }

            if (registry.get("beans-allow-block-place") == null) {
                // A set of strings, so region owners list material names such as "STONE" for the
                // allow-list checks.
                beansAllowBlockPlaceFlag = new SetFlag<>("beans-allow-block-place", new StringFlag("beans-allow-block-place"));
                registry.register(beansAllowBlockPlaceFlag);
            } else {
                beansAllowBlockPlaceFlag = (SetFlag<String>) registry.get("beans-allow-block-place");
            }

            if (registry.get("beans-allow-block-break") == null) {
                beansAllowBlockBreakFlag = new SetFlag<>("beans-allow-block-break", new StringFlag("beans-allow-block-break"));
                registry.register(beansAllowBlockBreakFlag);
            } else {
                beansAllowBlockBreakFlag = (SetFlag<String>) registry.get("beans-allow-block-break");
            }
        } catch (FlagConflictException e) {
            throw new RuntimeException("Error registrando flags de BeansClear", e);
        }
    }


    /**
     * Applies the break allow-list in regions where clearing is allowed. It only cancels denied
     * breaks and never changes blockPlaced or the scheduled tasks.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();

        Location loc = block.getLocation();
        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
        World wgWorld = BukkitAdapter.adapt(loc.getWorld());
        RegionManager regionManager = container.get(wgWorld);

        if (regionManager == null) return;
        ApplicableRegionSet regions = regionManager.getApplicableRegions(BukkitAdapter.asBlockVector(loc));

        // Like placement, breaking is only checked in regions that explicitly ALLOW beans-clear.
        boolean clearAllowed = regions.getRegions().stream().anyMatch(r -> r.getFlag(clearFlag) == StateFlag.State.ALLOW);
        if (!clearAllowed) return;

        XMaterial brokenMat = XMaterial.matchXMaterial(block.getType());
        // The first region with a non-empty break list decides; null means any material may be
        // broken.
        Set<String> allowedNames = regions.getRegions().stream()
                .map(r -> r.getFlag(beansAllowBlockBreakFlag))
                .filter(set -> set != null && !set.isEmpty())
                .findFirst()
                .orElse(null);

        if (allowedNames != null) {
            boolean match = allowedNames.stream().anyMatch(name ->
                    name != null && name.trim().equalsIgnoreCase(brokenMat.name()));
            // An unlisted material is still allowed for holders of the admin permission.
            if (!match) {
                String adminPerm = InitializePlugin.getConfigFile().getString("admin-permission", "");
                if (!player.hasPermission(adminPerm)) {
                    event.setCancelled(true);
                    if (InitializePlugin.getConfigFile().getBoolean("plugin-messages", true)) {
                        String msg = InitializePlugin.getMessagesFile().getString("deny-break-block", "").trim()
                                .replace("%block%", brokenMat.name());
                        player.sendMessage(InitializePlugin.color(msg, player));
                    }
                }
            }
        }
    }
}
