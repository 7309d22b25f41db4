/* Stand-in for the Bukkit server API (not served by any reachable registry): only the members that the plugin, XSeries and the stand-in server call. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/**
 * The materials the plugin names plus a handful of ordinary blocks and items. A block is placeable
 * in the world, an item can be held; most are both.
 */
public enum Material {
    AIR(true, false), CAVE_AIR(true, false), VOID_AIR(true, false),
    WATER(true, false), LAVA(true, false),
    STONE(true, true), DIRT(true, true), GRASS_BLOCK(true, true), COBBLESTONE(true, true),
    OAK_PLANKS(true, true), OAK_LOG(true, true), SAND(true, true), GLASS(true, true),
    OBSIDIAN(true, true), TNT(true, true), TORCH(true, true), REDSTONE_TORCH(true, true),
    ANVIL(true, true), BARRIER(true, true), COMPARATOR(true, true), GRAY_STAINED_GLASS_PANE(true, true),
    ZOMBIE_HEAD(true, true),
    BUCKET(false, true), WATER_BUCKET(false, true), LAVA_BUCKET(false, true), MILK_BUCKET(false, true),
    ARROW(false, true), BOOK(false, true), CLOCK(false, true), EMERALD(false, true),
    END_CRYSTAL(false, true), MAP(false, true), NAME_TAG(false, true), NETHER_STAR(false, true),
    PAPER(false, true), STICK(false, true), ARMOR_STAND(false, true), MINECART(false, true),
    ITEM_FRAME(false, true), OAK_BOAT(false, true);

    /**
     * Looked up by name here and read by reflection by XSeries.
     */
    private static final Map<String, Material> BY_NAME = new HashMap<>();

    static {
        for (Material material : values()) BY_NAME.put(material.name(), material);
    }

    private final boolean block;
    private final boolean item;

    Material(boolean block, boolean item) {
        this.block = block;
        this.item = item;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isItem() {
        return item;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    public static Material getMaterial(String name) {
        return BY_NAME.get(name);
    }
}
