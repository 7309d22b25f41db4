package org.java.happydev.beans.clear.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the plugin's YAML files by name, so "config" is config.yml in the data folder. The default
 * file packed in the jar is copied there the first time.
 */
public class ConfigManager {

    private final JavaPlugin plugin;
    private final Map<String, FileConfiguration> configs = new HashMap<>();

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadConfig(String name) {
        File file = getFile(name);
        if (!file.exists()) plugin.saveResource(name + ".yml", false);
        configs.put(name, YamlConfiguration.loadConfiguration(file));
    }

    /**
     * Null until loadConfig has run for this name.
     */
    public FileConfiguration getConfig(String name) {
        return configs.get(name);
    }

    /**
     * Reads the file again from disk, dropping any change that was not saved.
     */
    public void reloadConfig(String name) {
        loadConfig(name);
    }

    public void saveConfig(String name) {
        try {
            configs.get(name).save(getFile(name));
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save " + name + ".yml: " + e.getMessage());
        }
    }

    private File getFile(String name) {
        return new File(plugin.getDataFolder(), name + ".yml");
    }
}
