/*
 * Executes and tab-completes /beansclear. Players without the configured admin permission are
 * refused first. "reload" re-reads the three config files, "menu" opens the main menu for players,
 * and any other input gets an unknown-subcommand or usage reply. Every reply goes through
 * InitializePlugin.color and the msg lookup, and is sent only when "plugin-messages" is true. The
 * exception is the players-only reply for "menu", which is always sent.
 */
package org.java.happydev.beans.clear.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.menu.BeansClearMenu;

public class BeansClear implements TabExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Read on every call, so a reload takes effect on the next command.
        boolean sendMessage = InitializePlugin.getConfigFile().getBoolean("plugin-messages", true);
        String adminPerm = InitializePlugin.getConfigFile().getString("admin-permission", "");

        // Only players are permission-checked; the console and other senders skip straight to the
        // subcommands.
        if (sender instanceof Player p && !p.hasPermission(adminPerm)) {
            if (sendMessage) sender.sendMessage(InitializePlugin.color(msg("no-perm", "&cYou do not have permission for this"), p));
            return true;
        }

        // Only the three files are re-read. The WorldGuard and PlaceholderAPI decisions made in
        // onLoad stay as they were, which is why a restart is advised.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            InitializePlugin.getConfigManager().reloadConfig("config");
            InitializePlugin.getConfigManager().reloadConfig("message");
            InitializePlugin.getConfigManager().reloadConfig("menu");
            Bukkit.getLogger().warning("[BeansClear] To reload dependencies and integrations, restart server to reload the plugin");
            if (sendMessage) {
                Player player = sender instanceof Player ? (Player) sender : null;
                sender.sendMessage(InitializePlugin.color(msg("reload", "&aPlugin successfully reloaded"), player));
            }
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("menu")) {
            if (sender instanceof Player p) {
                BeansClearMenu.openMain(p);
                return true;
            } else {
                // This reply is sent even when "plugin-messages" is false.
                sender.sendMessage(InitializePlugin.color(msg("only-players", "&cOnly players can open the menu."), null));
                return true;
            }
        }

        if (sendMessage) {
            Player player = sender instanceof Player ? (Player) sender : null;
            // Example: "/beansclear foo" replaces %command% with "foo". A bare "/beansclear" gets
            // the usage text instead.
            if (args.length >= 1) {
                sender.sendMessage(InitializePlugin.color(msg("unknown", "&cThis subcommand %command% does not exist or an error occurred.").replace("%command%", args[0]), player));
            } else {
                sender.sendMessage(InitializePlugin.color(msg("usage", "&aUse /beansclear menu to open the menu or /beansclear reload to reload the plugin."), player));
            }
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed.
        if (args.length != 1) return Collections.emptyList();

        List<String> options = Arrays.asList("menu", "reload");
        // The typed text is lower-cased before the prefix test. For example, "RE" yields
        // ["reload"], and an empty argument yields both options.
        String current = args[0].toLowerCase();
        List<String> result = new ArrayList<>();

        for (String option : options) {
            if (option.startsWith(current)) {
                result.add(option);
            }
        }
        return result;
    }

    /**
     * Returns the fallback when the messages file is null or has no value at path.
     */
    private static String msg(String path, String fallback) {
        if (InitializePlugin.getMessagesFile() == null) return fallback;
        return InitializePlugin.getMessagesFile().getString(path, fallback);
    }
}
