package org.java.happydev.beans.clear;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.java.happydev.beans.clear.command.BeansClear;
import org.java.happydev.beans.clear.listeners.BlockPlaceWG;
import org.java.happydev.beans.clear.managers.ConfigManager;
import org.java.happydev.beans.clear.menu.BeansClearMenu;
import org.java.happydev.beans.clear.plugin.BeansClearNoWG;
import org.java.happydev.beans.clear.plugin.BeansClearWG;

public class InitializePlugin extends JavaPlugin {

    /**
     * Set in onLoad; getInstance() returns null before that.
     */
    private static InitializePlugin instance;
    private boolean hasWorldGuard;
    private static boolean hasPlaceHolderAPI;
    private static ConfigManager configManager;
    /**
     * True only when the config asks for WorldGuard but WorldGuard is not installed; onEnable then
     * shuts the plugin down.
     */
    private boolean disable = false;
    /**
     * Case-insensitive, with an optional '&': both "#ff8800" and "&#FF8800" match, and group 1
     * captures the six hex digits.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("(?i)&?#([0-9a-f]{6})");
    /**
     * Requires the '&'. translateHex runs it before HEX_PATTERN.
     */
    private static final Pattern HEX_ALT_PATTERN = Pattern.compile("(?i)&\\#([0-9a-f]{6})");

    @Override
    public void onLoad() {
        instance = this;
        configManager = new ConfigManager(this);

        // The three names are the keys later passed to getConfig and reloadConfig.
        configManager.loadConfig("config");
        configManager.loadConfig("message");
        configManager.loadConfig("menu");

        // Must come after loadConfig("config"), because it reads "world-guard.enabled" through
        // getConfigFile().
        declareDependencies();
        // Flags are registered here in the load phase, before any plugin is enabled, which is when
        // WorldGuard's flag registry accepts new flags.
        if (hasWorldGuard) {
            BlockPlaceWG.registerFlags();
        }
    }

    @Override
    public void onEnable() {
        try {
            // bStats plugin id
            new Metrics(this, 0);
        } catch (Throwable ignored) {}

        // The plugin is disabled before any listener or command is registered, so nothing else in
        // this method runs.
        if (disable) {

            getLogger().info("The configuration enables WorldGuard integration, however WorldGuard was not found.");
            getLogger().info("Disabling plugin...");
            Bukkit.getPluginManager().disablePlugin(this);
        } else {
            if (hasWorldGuard) {
                getLogger().info("WorldGuard integration enabled");
                Plugin wg = Bukkit.getPluginManager().getPlugin("WorldGuard");
                if (wg != null) {
                    PluginDescriptionFile file = wg.getDescription();
                    getLogger().info("WorldGuard " + file.getVersion());
                }
                // The second argument is false here and true in onDisable.
                new BeansClearWG(this, false);
            } else {
                getLogger().info("WorldGuard integration disabled.");
                new BeansClearNoWG(this, false);
            }

            if (hasPlaceHolderAPI) {
                getLogger().info("PlaceholderAPI integration enabled");
            } else {
                getLogger().info("PlaceholderAPI integration disabled");
            }

            Bukkit.getPluginManager().registerEvents(new BeansClearMenu(), this);

            // getCommand returns null when plugin.yml does not declare the command, so the
            // executor is only set when the command exists.
            if (getCommand("beansclear") != null) {
                BeansClear beansClearCommand = new BeansClear();
                getCommand("beansclear").setExecutor(beansClearCommand);
                getCommand("beansclear").setTabCompleter(beansClearCommand);
            } else {
                getLogger().severe("Command 'beansclear' not found. Check plugin.yml");
            }

        }

    }

    @Override
    public void onDisable() {
        // WorldGuard's presence is checked again at shutdown, and the non-WorldGuard variant is
        // used when it is gone.
        if (hasWorldGuard && Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            new BeansClearWG(this, true);
        } else {
            new BeansClearNoWG(this, true);
        }
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    public static FileConfiguration getConfigFile() {
        return configManager.getConfig("config");
    }

    public static FileConfiguration getMessagesFile() {
        return configManager.getConfig("message");
    }
    public static FileConfiguration getMenuFile() {
        return configManager.getConfig("menu");
    }

    /**
     * Decides the mode from two inputs. Installed and enabled in config keeps hasWorldGuard true.
     * Installed but disabled in config forces it false. Missing but enabled sets disable. Missing
     * and disabled runs without WorldGuard.
     */
    private void declareDependencies() {
        hasWorldGuard = Bukkit.getPluginManager().getPlugin("WorldGuard") != null;
        hasPlaceHolderAPI = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
        boolean wgEnabledInConfig = getConfigFile().getBoolean("world-guard.enabled", false);

        if (!hasWorldGuard) {
            if (wgEnabledInConfig) {
                disable = true;
            }
        } else {
            if (!wgEnabledInConfig) {
                hasWorldGuard = false;
            }
        }
    }

    public static InitializePlugin getInstance() {
        return instance;
    }

    /**
     * A null message becomes "". Failures reading the prefix or resolving placeholders are
     * swallowed, so a formatted string is still returned. Example: prefix "&7[BC]" and msg
     * "&aDone" give "§7[BC] §aDone". An empty prefix returns the message alone, with no leading
     * space.
     */
    public static String color(String msg, Player p) {
        if (msg == null) msg = "";
        String prefix = "";
        try {
            prefix = getMessagesFile().getString("prefix", "");
        } catch (Throwable ignored) {}

        String processed = msg;
        // Placeholders are only resolved when PlaceholderAPI is installed and a player is given;
        // console messages pass null.
        if (hasPlaceHolderAPI && p != null) {
            try {
                processed = PlaceholderAPI.setPlaceholders(p, processed);
            } catch (Throwable ignored) {}
        }

        // Hex codes are translated before '&' codes, so that "&#" sequences are consumed before
        // translateAlternateColorCodes sees the '&'.
        processed = translateHex(processed);
        processed = ChatColor.translateAlternateColorCodes('&', processed);

        prefix = translateHex(prefix);
        prefix = ChatColor.translateAlternateColorCodes('&', prefix);

        return prefix.isEmpty() ? processed : (prefix + " " + processed);
    }

    /**
     * Two regex passes, each rebuilding the string with appendReplacement and appendTail. Every
     * "#rrggbb" match is replaced by the color string from colorOf. quoteReplacement makes the
     * replacement literal, so '$' or '\' in it is not read as a group reference.
     */
    private static String translateHex(String input) {
        if (input == null || input.isEmpty()) return input;

        Matcher altMatcher = HEX_ALT_PATTERN.matcher(input);
        StringBuffer altBuilder = new StringBuffer();
        while (altMatcher.find()) {
            String hex = "#" + altMatcher.group(1);
            altMatcher.appendReplacement(altBuilder, Matcher.quoteReplacement(colorOf(hex)));
        }
        altMatcher.appendTail(altBuilder);
        input = altBuilder.toString();

        Matcher matcher = HEX_PATTERN.matcher(input);
        StringBuffer builder = new StringBuffer();
        while (matcher.find()) {
            String hex = "#" + matcher.group(1);
            matcher.appendReplacement(builder, Matcher.quoteReplacement(colorOf(hex)));
        }
        matcher.appendTail(builder);

        return builder.toString();
    }

    /**
     * If the bungee ChatColor.of call throws, for example on a server API without it, the
     * "#rrggbb" text is returned unchanged. The leading '&' is still gone, but the hex text stays
     * visible.
     */
    private static String colorOf(String hex) {
        try {
            return net.md_5.bungee.api.ChatColor.of(hex).toString();
        } catch (Throwable ignored) {
            return hex;
        }
    }

}
