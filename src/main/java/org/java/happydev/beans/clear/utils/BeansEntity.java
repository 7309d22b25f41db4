package org.java.happydev.beans.clear.utils;

import org.bukkit.entity.EntityType;

/**
 * A configured entity: its type and the seconds it stays after being placed.
 */
public class BeansEntity {

    private final EntityType type;
    private final int seconds;

    public BeansEntity(EntityType type, int seconds) {
        this.type = type;
        this.seconds = seconds;
    }

    public EntityType getType() {
        return type;
    }

    public int getSeconds() {
        return seconds;
    }
}
