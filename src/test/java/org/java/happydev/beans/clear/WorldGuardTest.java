/*
 * Runs the plugin with WorldGuard and three regions in world, then checks its region flags:
 * clearing happens only where beans-clear is allow, and per-region lists limit which blocks
 * players may place or break.
 */
package org.java.happydev.beans.clear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldGuardTest {

    @TempDir
    Path dir;

    private StandIn server;

    @BeforeEach
    void startWithRegions() throws Exception {
        server = new StandIn(dir).config("world-guard.enabled", true).config("blocks", Map.of("STONE", 1))
                .config("entities", Map.of("ARMOR_STAND", 1)).config("fluids", Map.of("WATER", 1)).start("--worldguard");
        // arena (x 0 to 10) allows clearing, plain (x 20 to 30) has no flag, and denied (x 40 to
        // 50) denies it; x 61 lies outside every region. Steve holds beansc.admin and Alex holds
        // nothing.
        server.run("join Alex", "join Steve beansc.admin",
                "region world arena 0 60 0 10 70 10", "region world plain 20 60 0 30 70 10", "region world denied 40 60 0 50 70 10",
                "flag world arena beans-clear allow", "flag world denied beans-clear deny");
    }

    @Test
    void registersItsFlagsAtLoad() {
        assertTrue(server.log().contains("WorldGuard integration enabled"));
        assertTrue(server.log().contains("WorldGuard 7.0.12-standin"));
        // Setting each flag must not be refused, which shows the plugin registered it at load.
        for (String flag : new String[] {"beans-clear allow", "beans-allow-block-place STONE", "beans-allow-block-break STONE"}) {
            assertFalse(server.run("flag world plain " + flag).contains("Cannot do"), flag);
        }
    }

    @Test
    void clearsOnlyInsideRegionsThatAllowIt() {
        for (int x : new int[] {1, 21, 41, 61}) {
            server.run("place Alex STONE " + x + " 64 1", "entity Alex ARMOR_STAND " + x + " 64 2", "bucket Alex WATER_BUCKET " + x + " 63 3 UP");
        }
        // Only x 1 is cleared, including the water that flowed to x 2. A region without the flag,
        // or no region at all, keeps everything, which leaves the three armor stands at x 21, 41
        // and 61.
        server.run("flow 1 64 3 2 64 3", "wait 2");

        assertEquals("AIR", server.block("1 64 1"));
        assertEquals("AIR", server.block("1 64 3"));
        assertEquals("AIR", server.block("2 64 3"));
        for (int x : new int[] {21, 41, 61}) {
            assertEquals("STONE", server.block(x + " 64 1"));
            assertEquals("WATER", server.block(x + " 64 3"));
        }
        assertEquals(3, server.run("entities").lines().count());
    }

    @Test
    void placeListLetsOnlyListedBlocksOrAdminsPlace() {
        // The list is given with a space and in lower case, yet OAK_PLANKS must be placeable.
        server.run("flag world arena beans-allow-block-place STONE, oak_planks");

        assertTrue(server.run("place Alex DIRT 1 64 1").contains("[Alex] §8[§6BeansClear§8] §cYou cannot place DIRT here."));
        assertEquals("AIR", server.block("1 64 1"));
        // Steve is an admin, so he places DIRT despite the list; at x 21, in plain, no list
        // applies.
        server.run("place Alex OAK_PLANKS 2 64 1", "place Steve DIRT 3 64 1", "place Alex DIRT 21 64 1");
        assertEquals("OAK_PLANKS", server.block("2 64 1"));
        assertEquals("DIRT", server.block("3 64 1"));
        assertEquals("DIRT", server.block("21 64 1"));
    }

    @Test
    void breakListLetsOnlyListedBlocksOrAdminsBreak() {
        // A lower-case stone must still let STONE be broken. Alex may break only that, while
        // Steve, an admin, may also break DIRT.
        server.run("flag world arena beans-allow-block-break stone", "place Steve DIRT 1 64 1", "place Steve STONE 2 64 1", "place Steve DIRT 3 64 1");

        assertTrue(server.run("break Alex 1 64 1").contains("§cYou cannot break DIRT here."));
        assertEquals("DIRT", server.block("1 64 1"));
        server.run("break Alex 2 64 1", "break Steve 3 64 1");
        assertEquals("AIR", server.block("2 64 1"));
        assertEquals("AIR", server.block("3 64 1"));
    }

    @Test
    void removesWhatIsStillWaitingAtStop() {
        // Stop removes what is still waiting inside the allowing region as well.
        server.run("place Alex STONE 1 64 1", "entity Alex ARMOR_STAND 2 64 1", "stop");

        assertEquals("AIR", server.block("1 64 1"));
        assertEquals("", server.run("entities").trim());
    }
}
