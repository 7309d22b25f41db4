/*
 * Turns the WorldGuard clearing on or off from its constructor. False registers the WorldGuard
 * block, entity and bucket listeners. True clears what they left pending: it removes each live
 * entity in EntityPlaceWG.spawned and sets each block in BlockPlaceWG.blockPlaced to air.
 */
package org.java.happydev.beans.clear.plugin;

import com.cryptomorin.xseries.XMaterial;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.listeners.BlockPlaceWG;
import org.java.happydev.beans.clear.listeners.BucketEmptyWG;
import org.java.happydev.beans.clear.listeners.EntityPlaceWG;

public class BeansClearWG {

     public BeansClearWG(final InitializePlugin instance, final boolean disabling) {
          if (!disabling) {
               Bukkit.getPluginManager().registerEvents(new BlockPlaceWG(), instance);
               Bukkit.getPluginManager().registerEvents(new EntityPlaceWG(), instance);
               Bukkit.getPluginManager().registerEvents(new BucketEmptyWG(), instance);
          } else {
               try {
                    // Removing through the iterator keeps the loop valid while the map empties; an
                    // error from one entity is swallowed and its entry is still removed.
                    for (final Iterator<Entity> it = EntityPlaceWG.spawned.keySet().iterator(); it.hasNext();) {
                         final Entity e = it.next();
                         try {
                              if (e != null && !e.isDead()) e.remove();
                         } catch (Throwable ignored) {}

                         it.remove();
                    }

                    // Blocks follow the same pattern: a failure on one block is ignored and every
                    // key is dropped, so the map ends empty.
                    for (final Iterator<Block> iterator = BlockPlaceWG.blockPlaced.keySet().iterator(); iterator.hasNext();) {
                         final Block block = iterator.next();
                         try {
                              if (block != null && block.getWorld() != null) {
                                   block.getWorld().getBlockAt(block.getLocation()).setType(XMaterial.AIR.parseMaterial());
                              }
                         } catch (Throwable ignored) {}
                         iterator.remove();
                    }
               } catch (Exception e) {
                    // Only failures outside the per-item guards reach this point; they are logged
                    // and rethrown as a RuntimeException.
                    Bukkit.getLogger().info("An error occurred while trying to remove the blocks/entities from the plugin.");
                    Bukkit.getLogger().info("This error does not affect anything, but reloading the server is not recommended.");
                     throw new RuntimeException(e);
               }
          }
     }
}
