/* Part of the stand-in Minecraft server (the real server is not rebuilt here): it runs the plugin jar and acts out console lines as players would. */
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

class StandInEntity implements Entity {

    private final UUID uuid;
    private final EntityType type;
    protected Location location;
    private boolean dead;

    StandInEntity(EntityType type, Location location) {
        this(UUID.randomUUID(), type, location);
    }

    StandInEntity(UUID uuid, EntityType type, Location location) {
        this.uuid = uuid;
        this.type = type;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /**
     * The entity dies and leaves its world.
     */
    @Override
    public void remove() {
        dead = true;
        ((StandInWorld) location.getWorld()).entities.remove(this);
    }

    @Override
    public boolean isDead() {
        return dead;
    }
}
