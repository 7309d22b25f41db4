/*
 * Each test edits config.yml, drives placements, entities, buckets and time with console lines,
 * then reads blocks and entities back. WorldGuard is not used here, so the no-world-guard world
 * list decides where clearing runs.
 */
package org.java.happydev.beans.clear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClearWithoutWorldGuardTest {

    @TempDir
    Path dir;

    @Test
    void clearsConfiguredBlocksInListedWorldsUnlessReplaced() throws Exception {
        // NOT_A_BLOCK matches no material and is skipped. The lower-case stone with 9 seconds must
        // not hold back STONE, since 1 64 1 must be air after one second.
        Map<String, Object> blocks = new LinkedHashMap<>();
        blocks.put("NOT_A_BLOCK", 1);
        blocks.put("STONE", 1);
        blocks.put("stone", 9);
        StandIn server = new StandIn(dir).config("blocks", blocks).config("no-world-guard.enabled-worlds", List.of("world")).start();
        // The stone at 2 64 1 is replaced by dirt, which is not listed, so the stone's clear must
        // spare it. world_nether is not in the world list, so the stone at 4 64 1 stays.
        server.run("join Steve", "place Steve STONE 1 64 1", "place Steve STONE 2 64 1", "place Steve DIRT 3 64 1",
                "place Steve STONE 4 64 1 world_nether", "place Steve DIRT 2 64 1", "wait 1");

        assertEquals("AIR", server.block("1 64 1"));
        assertEquals("DIRT", server.block("2 64 1"));
        assertEquals("DIRT", server.block("3 64 1"));
        assertEquals("STONE", server.block("4 64 1 world_nether"));
    }

    @Test
    void clearsEveryBlockInAllBlocksModeAndEveryWorldWithoutAList() throws Exception {
        // With no-world-guard removed, every world counts, so in all-blocks mode the dirt and the
        // glass both go even though neither is listed.
        StandIn server = new StandIn(dir).config("all-blocks.enabled", true).config("all-blocks.time", 1)
                .config("no-world-guard", null).start();
        server.run("join Steve", "place Steve DIRT 1 64 1", "place Steve GLASS 2 64 1 world_nether", "wait 1");

        assertEquals("AIR", server.block("1 64 1"));
        assertEquals("AIR", server.block("2 64 1 world_nether"));
    }

    @Test
    void removesConfiguredEntitiesOrAllInAllEntitiesMode() throws Exception {
        // NO_SUCH_MOB is no EntityType and is dropped; the minecart is not listed, so it alone
        // remains.
        StandIn server = new StandIn(dir).config("entities", Map.of("ARMOR_STAND", 1, "NO_SUCH_MOB", 1)).start();
        server.run("join Steve", "entity Steve ARMOR_STAND 1 64 1", "entity Steve MINECART 2 64 1", "wait 1");
        assertEquals("MINECART world 2 64 1", server.run("entities").trim());

        // A second server gets its own data folder.
        StandIn all = new StandIn(dir.resolve("all")).config("all-entities.enabled", true).config("all-entities.time", 1).start();
        all.run("join Steve", "entity Steve MINECART 2 64 1", "wait 1");
        assertEquals("", all.run("entities").trim());
    }

    @Test
    void clearsPouredFluidsAndWhatFlowsFromThem() throws Exception {
        // Lava at 0 seconds stays while water at 1 second goes. A bucket aimed UP at y 63 puts the
        // fluid at y 64.
        StandIn server = new StandIn(dir).config("fluids", Map.of("WATER", 1, "LAVA", 0)).start();
        server.run("join Steve", "bucket Steve WATER_BUCKET 0 63 0 UP", "bucket Steve LAVA_BUCKET 5 63 5 UP",
                "flow 0 64 0 1 64 0", "flow 5 64 5 6 64 5");
        assertEquals("WATER", server.block("1 64 0"));

        // The wait is two seconds because the cleaner in FluidTracker checks once a second, and a
        // time falling just after a check waits for the next one.
        server.run("wait 2");
        assertEquals("AIR", server.block("0 64 0"));
        assertEquals("AIR", server.block("1 64 0"));
        assertEquals("LAVA", server.block("5 64 5"));
        assertEquals("LAVA", server.block("6 64 5"));
    }

    @Test
    void removesWhatIsStillWaitingWhenDisabled() throws Exception {
        // Sixty seconds keeps the timers from firing, so anything that vanishes was removed by
        // disabling.
        StandIn server = new StandIn(dir).config("blocks", Map.of("STONE", 60)).config("entities", Map.of("ARMOR_STAND", 60)).start();
        server.run("join Steve", "place Steve STONE 1 64 1", "entity Steve ARMOR_STAND 2 64 1", "place Steve DIRT 3 64 1");

        server.run("disable BeansClear");

        assertEquals("AIR", server.block("1 64 1"));
        assertEquals("DIRT", server.block("3 64 1"));
        assertFalse(server.run("entities").contains("ARMOR_STAND"));
        assertTrue(server.log().contains("Disabling BeansClear"));
    }
}
