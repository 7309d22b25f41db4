/*
 * Schedules placed entities for removal when they stand in a WorldGuard region whose clear flag is
 * ALLOW. The delay comes from all-entities.time or from the matching configured entity type. Each
 * scheduled entity stays in spawned until its task runs, so BeansClearWG can remove the pending
 * ones on disable.
 */
package org.java.happydev.beans.clear.listeners;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.managers.EntitiesManager;
import org.java.happydev.beans.clear.utils.BeansEntity;

public class EntityPlaceWG implements Listener {

     public static final Map<Entity, BeansEntity> spawned = new HashMap<>();

     @EventHandler
     public void onEntityPlace(EntityPlaceEvent event) {
          Entity entity = event.getEntity();
          Location location = entity.getLocation();

          RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
          World wgWorld = BukkitAdapter.adapt(location.getWorld());
          RegionManager regionManager = container.get(wgWorld);

          // A world with no WorldGuard region manager gets no removal.
          if (regionManager == null) return;

          ApplicableRegionSet regions = regionManager.getApplicableRegions(
                  BukkitAdapter.asBlockVector(location));

          // The entity's block position is checked; one region with the flag ALLOW is enough, and
          // unset or DENY everywhere leaves the entity in place.
          boolean clearAllowed = regions.getRegions()
                  .stream()
                  .anyMatch(r -> r.getFlag(BlockPlaceWG.clearFlag) == StateFlag.State.ALLOW);

          if (clearAllowed) {
               // With all-entities off, the first configured BeansEntity of the same type supplies
               // the seconds and other types are not scheduled; with it on, every entity gets
               // all-entities.time.
               if (!InitializePlugin.getConfigFile().getBoolean("all-entities.enabled")) {
                    for (BeansEntity be : EntitiesManager.getAllEntitiesConfigured()) {
                         if (be.getType() == entity.getType()) {
                              scheduleRemoval(entity, be.getSeconds());
                              break;
                         }
                    }
                    return;
               }
               scheduleRemoval(entity, InitializePlugin.getConfigFile().getInt("all-entities.time"));
          }
     }

     private void scheduleRemoval(final Entity entity, final int seconds) {
          // The value stays null; only the key's presence matters, marking the entity as pending.
          spawned.put(entity, null);

          new BukkitRunnable() {
               @Override
               public void run() {
                    // Skipped when the disable sweep has already taken the entity out of spawned;
                    // the delay is seconds times 20 ticks, so 5 seconds fires after 100 ticks.
                    if (spawned.containsKey(entity)) {
                         if (entity != null && !entity.isDead()) {
                              entity.remove();
                         }
                         spawned.remove(entity);
                    }
               }
          }.runTaskLater(InitializePlugin.getInstance(), seconds * 20L);
     }
}
