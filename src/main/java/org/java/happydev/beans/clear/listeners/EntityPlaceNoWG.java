/*
 * Schedules placed entities for removal after a configured number of seconds, in the allowed
 * worlds, when WorldGuard is not used. Each scheduled entity is recorded in spawned, so
 * BeansClearNoWG can remove entities still pending when the plugin disables.
 */
package org.java.happydev.beans.clear.listeners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.managers.EntitiesManager;
import org.java.happydev.beans.clear.utils.BeansEntity;

public class EntityPlaceNoWG implements Listener {

     public static final Map<Entity, BeansEntity> spawned = new HashMap<>();

     @EventHandler
     public void onEntityPlace(EntityPlaceEvent event) {
          Entity e = event.getEntity();

          // Without the enabled-worlds key every world qualifies; with it, only the listed world
          // names do.
          if (InitializePlugin.getConfigFile().contains("no-world-guard.enabled-worlds")) {
               List<String> worlds = InitializePlugin.getConfigFile().getStringList("no-world-guard.enabled-worlds");
               if (!worlds.contains(e.getWorld().getName())) {
                    return;
               }
          }

          // With all-entities off, only the first configured BeansEntity matching the entity type
          // sets the delay; a type with no match is never scheduled.
          if (!InitializePlugin.getConfigFile().getBoolean("all-entities.enabled")) {
               for (final BeansEntity be : EntitiesManager.getAllEntitiesConfigured()) {
                    if (be.getType() == e.getType()) {
                         scheduleRemoval(e, be.getSeconds());
                         break;
                    }
               }
               return;
          }

          scheduleRemoval(e, InitializePlugin.getConfigFile().getInt("all-entities.time"));
     }

     private void scheduleRemoval(final Entity e, final int seconds) {
          // The task acts only while the entity is still a key here, so entities already swept on
          // disable are skipped; 10 seconds becomes 200 ticks.
          spawned.put(e, null);
          new BukkitRunnable() {
               @Override
               public void run() {
                    if (spawned.containsKey(e)) {
                         if (e != null && !e.isDead()) e.remove();
                         spawned.remove(e);
                    }
               }
          }.runTaskLater(InitializePlugin.getInstance(), seconds * 20L);
     }
}
