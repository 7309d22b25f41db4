package org.java.happydev.beans.clear.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.utils.BeansEntity;

public class EntitiesManager {

    /**
     * The "entities" section of config.yml (entity type name to seconds), in file order, read at
     * every call. Names that are no EntityType are skipped.
     */
    public static List<BeansEntity> getAllEntitiesConfigured() {
        List<BeansEntity> entities = new ArrayList<>();
        ConfigurationSection section = InitializePlugin.getConfigFile().getConfigurationSection("entities");
        if (section == null) return entities;

        for (String key : section.getKeys(false)) {
            try {
                entities.add(new BeansEntity(EntityType.valueOf(key.trim().toUpperCase(Locale.ROOT)), section.getInt(key)));
            } catch (IllegalArgumentException ignored) {
                // Not an entity type on this server.
            }
        }
        return entities;
    }
}
