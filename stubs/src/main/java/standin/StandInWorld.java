/* Part of the stand-in Minecraft server (the real server is not rebuilt here): it runs the plugin jar and acts out console lines as players would. */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;

/**
 * Block types by position, AIR where nothing was set, and the entities spawned in the world.
 */
final class StandInWorld implements World {

    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    final List<StandInEntity> entities = new ArrayList<>();

    StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    void setType(int x, int y, int z, Material type) {
        if (type == null || type.isAir()) blocks.remove(List.of(x, y, z));
        else blocks.put(List.of(x, y, z), type);
    }

    StandInEntity spawn(EntityType type, Location location) {
        StandInEntity entity = new StandInEntity(type, location);
        entities.add(entity);
        return entity;
    }
}
