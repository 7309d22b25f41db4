/*
 * Sends /beansclear from the console and from players given chosen permissions. It checks the
 * colored replies, the admin permission, reload of files edited on disk, tab completion, and hex
 * and placeholder handling in messages.
 */
package org.java.happydev.beans.clear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {

    /**
     * This is the message.yml prefix after its & codes become § codes; each prefixed reply starts
     * with it.
     */
    private static final String PREFIX = "§8[§6BeansClear§8] ";

    @TempDir
    Path dir;

    @Test
    void repliesAndChecksTheAdminPermission() throws Exception {
        // Only the configured admin-permission counts. Alex holds beansc.admin but not my.admin,
        // so his reload is refused, while the bare command answers anyone.
        StandIn server = new StandIn(dir).config("admin-permission", "my.admin").start();
        server.run("join Alex beansc.admin", "join Steve my.admin");

        assertTrue(server.run("cmd console beansclear").contains("[Console] " + PREFIX + "§aUse /beansclear menu"));
        assertTrue(server.run("cmd console beansclear foo").contains("§cThis subcommand foo does not exist"));
        assertTrue(server.run("cmd Alex beansclear reload").contains("[Alex] " + PREFIX + "§cYou do not have permission for this"));
        assertTrue(server.run("cmd Steve beansclear").contains("[Steve] " + PREFIX + "§aUse /beansclear menu"));

        // After reload with plugin-messages off, the console's usage and unknown-subcommand
        // replies are not sent, yet the menu refusal still is.
        Files.writeString(server.dataFile("config.yml").toPath(), "plugin-messages: false\nadmin-permission: my.admin\n");
        server.run("cmd console beansclear reload");
        assertFalse(server.run("cmd console beansclear").contains("[Console]"));
        assertFalse(server.run("cmd console beansclear foo").contains("[Console]"));
        assertTrue(server.run("cmd console beansclear menu").contains("§cOnly players can open the menu."));
    }

    @Test
    void reloadAppliesFilesEditedOnDisk() throws Exception {
        StandIn server = new StandIn(dir).start();
        server.run("join Steve beansc.admin");
        // Reload rereads message.yml from disk, so the changed prefix shows in the reply. A
        // warning also says that integrations need a restart.
        Files.writeString(server.dataFile("message.yml").toPath(), server.read("message.yml").replace("'&8[&6BeansClear&8]'", "'&eNEW'"));

        String reply = server.run("cmd Steve beansclear reload");

        assertTrue(reply.contains("[Steve] §eNEW §aPlugin successfully reloaded"));
        assertTrue(reply.contains("[WARNING] [BeansClear] To reload dependencies and integrations, restart server"));
    }

    @Test
    void completesTheFirstArgumentOnly() throws Exception {
        StandIn server = new StandIn(dir).start();

        // Matching ignores case, so RE gives reload. An empty first argument offers both
        // subcommands, and a second argument gets nothing.
        assertEquals("Completions: [reload]", server.run("tab console beansclear RE").trim());
        assertEquals("Completions: [menu, reload]", server.run("tab console beansclear ").trim());
        assertEquals("Completions: []", server.run("tab console beansclear menu ").trim());
    }

    @Test
    void colorsHexCodesAndFillsPlaceholdersForPlayersOnly() throws Exception {
        StandIn server = new StandIn(dir).start("--placeholderapi");
        // Both &#rrggbb and bare #rrggbb become §x followed by each digit with its own §, so
        // ff0000 turns into §x§f§f§0§0§0§0. The placeholder is filled only for a player; the
        // console sees %player_name% as written.
        Files.writeString(server.dataFile("message.yml").toPath(), "prefix: '&#ff0000[BC]'\nusage: '#00ff00Hi &l%player_name%'\n");
        server.run("cmd console beansclear reload", "join Steve beansc.admin");

        assertTrue(server.run("cmd Steve beansclear").contains("[Steve] §x§f§f§0§0§0§0[BC] §x§0§0§f§f§0§0Hi §lSteve"));
        assertTrue(server.run("cmd console beansclear").contains("Hi §l%player_name%"));
    }
}
