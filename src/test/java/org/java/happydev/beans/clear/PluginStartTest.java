/*
 * Checks startup with WorldGuard unused, with it asked for but missing, and with it present but
 * switched off.
 */
package org.java.happydev.beans.clear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginStartTest {

    @TempDir
    Path dir;

    @Test
    void enablesWithItsDefaultFilesAndCommand() throws Exception {
        // A first start copies the three default files into the data folder and logs that
        // WorldGuard is not used; stop then disables the plugin.
        StandIn server = new StandIn(dir).start();

        assertTrue(server.log().contains("WorldGuard integration disabled."));
        for (String file : new String[] {"config.yml", "message.yml", "menu.yml"}) assertTrue(server.dataFile(file).isFile(), file);
        assertTrue(server.run("cmd console beansclear").contains("Use /beansclear menu"));
        assertTrue(server.run("stop").contains("Disabling BeansClear"));
    }

    @Test
    void disablesItselfWhenWorldGuardIsAskedForButMissing() throws Exception {
        // When WorldGuard is asked for but not installed, the plugin disables itself, so its
        // command is unknown afterwards.
        StandIn server = new StandIn(dir).config("world-guard.enabled", true).start();

        assertTrue(server.log().contains("WorldGuard was not found"));
        assertTrue(server.log().contains("Disabling BeansClear"));
        assertTrue(server.run("cmd console beansclear").contains("Unknown command"));
    }

    @Test
    void runsWithoutWorldGuardWhenTheConfigLeavesItOff() throws Exception {
        // With WorldGuard installed but world-guard left off, the integration stays off and STONE
        // is still cleared after one second.
        StandIn server = new StandIn(dir).config("blocks", Map.of("STONE", 1)).start("--worldguard");

        assertFalse(server.log().contains("WorldGuard integration enabled"));
        server.run("join Alex", "place Alex STONE 1 64 1", "wait 1");
        assertEquals("AIR", server.block("1 64 1"));
    }
}
