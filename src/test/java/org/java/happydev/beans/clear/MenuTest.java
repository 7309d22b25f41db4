/*
 * Opens /beansclear menu as an admin, drives it with clicks and chat answers, and reads config.yml
 * back from disk to check each edit. A screen that asks for a value takes the player's next chat
 * line, and a refused answer ends the prompt.
 */
package org.java.happydev.beans.clear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuTest {

    @TempDir
    Path dir;

    private StandIn server;

    @BeforeEach
    void openMenu() throws Exception {
        // all-blocks.time starts at 2 so the settings test can see it end at 1.
        server = new StandIn(dir).config("all-blocks.time", 2).start();
        server.run("join Steve beansc.admin", "cmd Steve beansclear menu");
    }

    /**
     * The slot of the open inventory whose item has this name.
     */
    private int slotOf(String name) {
        // inv prints each item as its slot, a colon and the rest. orElseThrow fails the test when
        // no item has the name.
        String line = server.run("inv Steve").lines().filter(l -> l.contains("\"§f" + name + "\"")).findFirst().orElseThrow();
        return Integer.parseInt(line.substring(0, line.indexOf(':')));
    }

    @Test
    void opensTheMainMenuForAdminsOnly() {
        String main = server.run("inv Steve");
        assertTrue(main.contains("Title: §6BeansClear §8| §fMenu"));
        for (String item : new String[] {"10: OBSIDIAN \"§6Blocks\"", "12: END_CRYSTAL", "14: WATER_BUCKET", "16: COMPARATOR", "22: EMERALD"}) {
            assertTrue(main.contains(item), item);
        }
        // Slot 22 reloads the plugin; an empty slot such as 40 prints nothing.
        assertTrue(server.run("click Steve 22").contains("Plugin successfully reloaded"));
        assertTrue(server.run("click Steve 40").isEmpty());

        server.run("join Alex");
        // Alex lacks beansc.admin, so no menu opens for him.
        assertFalse(server.run("cmd Alex beansclear menu").contains("opened"));
    }

    @Test
    void editsRemovesAndAddsBlocksThroughChat() {
        server.run("click Steve 10", "click Steve 0");
        // Slot 0 is clicked before every answer because a refused answer ends the prompt. Cancel
        // returns to the main menu and leaves COBBLESTONE at 30.
        assertTrue(server.run("chat Steve abc").contains("§cThe value must be a number greater than 0."));
        server.run("click Steve 0");
        assertTrue(server.run("chat Steve -3").contains("§cThe value must be a number greater than 0."));
        server.run("click Steve 0");
        assertTrue(server.run("chat Steve Cancel").contains("Menu\""));
        assertEquals(30, server.saved().getInt("blocks.COBBLESTONE"));

        // A left click edits an entry through chat and a right click removes it, so COBBLESTONE
        // becomes 15 and OAK_PLANKS is gone.
        server.run("click Steve 10", "click Steve 0", "chat Steve 15", "click Steve 1 right");
        assertEquals(15, server.saved().getInt("blocks.COBBLESTONE"));
        assertFalse(server.saved().contains("blocks.OAK_PLANKS"));

        server.run("click Steve 49");
        // The selector opened by slot 49 ignores chat until a material is picked, so hi goes out
        // as normal chat. The selector offers no AIR.
        assertTrue(server.run("chat Steve hi").contains("<Steve> hi"));
        server.run("click Steve " + slotOf("STONE"));
        assertTrue(server.run("chat Steve 7").contains("Block added/updated: §fSTONE §7(7s)"));
        assertEquals(7, server.saved().getInt("blocks.STONE"));
        assertFalse(server.run("inv Steve").contains("AIR"));
    }

    @Test
    void pagesThroughMoreThanAPageOfBlocks() throws Exception {
        Map<String, Object> blocks = new LinkedHashMap<>();
        // These are 46 entries, B10 to B55. Page 1 shows 45 of them, so B55 sits on slot 0 of page
        // 2, drawn as a BARRIER because it names no material. Slot 53 turns the page and slot 45
        // leads back to the main menu.
        for (int i = 10; i < 56; i++) blocks.put("B" + i, i);
        StandIn many = new StandIn(dir.resolve("many")).config("blocks", blocks).start();
        many.run("join Steve beansc.admin", "cmd Steve beansclear menu", "click Steve 10");
        assertTrue(many.run("inv Steve").contains("\"§fPage 1/2\""));

        many.run("click Steve 53");
        String second = many.run("inv Steve");
        assertTrue(second.contains("0: BARRIER \"§fB55\""));
        assertTrue(second.contains("\"§fPage 2/2\""));
        many.run("click Steve 0", "chat Steve 99");
        assertEquals(99, many.saved().getInt("blocks.B55"));
        assertTrue(many.run("click Steve 45").contains("Menu\""));
    }

    @Test
    void addsAnEntityThroughTheSelector() {
        // Slot 12 opens the entities screen and slot 49 its selector; afterwards the screen shows
        // the new time next to the entry.
        server.run("click Steve 12", "click Steve 49");
        server.run("click Steve " + slotOf("MINECART"), "chat Steve 5");

        assertEquals(5, server.saved().getInt("entities.MINECART"));
        assertTrue(server.run("inv Steve").contains("MINECART \"§fMINECART\" §7Time: §e5s"));
    }

    @Test
    void setsAndRemovesFluids() {
        server.run("click Steve 14");
        assertTrue(server.run("inv Steve").contains("13: ANVIL \"§aSet a fluid\""));

        // Right-clicking slot 11 removes WATER, and the anvil on slot 13 then sets it to 4. The
        // answer 0 for lava is refused, which leaves LAVA at 30.
        server.run("click Steve 11 right");
        assertFalse(server.saved().contains("fluids.WATER"));
        server.run("click Steve 13", "click Steve 11", "chat Steve 4", "click Steve 15", "chat Steve 0");
        assertEquals(4, server.saved().getInt("fluids.WATER"));
        assertEquals(30, server.saved().getInt("fluids.LAVA"));
    }

    @Test
    void changesTheSettings() {
        server.run("click Steve 16");
        assertTrue(server.run("click Steve 10").contains("§aEnabled"));
        assertTrue(server.run("click Steve 30").contains("Restart the server"));
        // Starting from the setup's 2, these clicks must leave all-blocks.time at 1 and
        // all-entities.time at 31, as asserted below.
        server.run("click Steve 28", "click Steve 11", "click Steve 11", "click Steve 22");
        assertTrue(server.saved().getBoolean("all-blocks.enabled"));
        assertTrue(server.saved().getBoolean("world-guard.enabled"));
        assertFalse(server.saved().getBoolean("plugin-messages"));
        assertEquals(1, server.saved().getInt("all-blocks.time"));
        assertEquals(31, server.saved().getInt("all-entities.time"));

        // Slot 32 splits the answer on commas, trims each part and drops the empty one, so "world,
        // ,world_nether" saves two worlds. A blank permission for slot 34 is refused, so slot 34
        // is clicked again.
        server.run("click Steve 21", "chat Steve 8", "click Steve 32", "chat Steve world, ,world_nether", "click Steve 34");
        assertTrue(server.run("chat Steve  ").contains("§cThe permission cannot be empty."));
        server.run("click Steve 34", "chat Steve my.perm");
        assertEquals(8, server.saved().getInt("all-entities.time"));
        assertEquals(List.of("world", "world_nether"), server.saved().getStringList("no-world-guard.enabled-worlds"));
        assertEquals("my.perm", server.saved().getString("admin-permission"));
        assertTrue(server.run("click Steve 36").contains("Menu\""));
    }

    @Test
    void drawsTheSettingsOnTheirFallbackSlotsWhenTheMenuFileGivesNone() throws Exception {
        StandIn bare = new StandIn(dir.resolve("bare"));
        // Writing menu.yml before start keeps the packed default from being copied over it,
        // because the default is copied only when the file is missing. With every slot line
        // stripped, the settings fall back to built-in slots.
        Files.createDirectories(bare.dataFile("").toPath());
        Files.writeString(bare.dataFile("menu.yml").toPath(), Files.readString(Path.of("target/classes/menu.yml")).replaceAll("(?m)^ *slot: .*\n", ""));
        bare.start().run("join Steve beansc.admin", "cmd Steve beansclear menu", "click Steve 16");
        String settings = bare.run("inv Steve");
        for (String item : new String[] {"10: OBSIDIAN", "11: REDSTONE_TORCH", "21: CLOCK", "22: TORCH", "28: BOOK", "30: GRASS_BLOCK"}) {
            assertTrue(settings.contains(item), item);
        }
    }
}
