/*
 * Builds chest-inventory menus that let a player edit the plugin's config in game: per-block and
 * per-entity clear times, water and lava times, global toggles and times, ignored worlds and an
 * admin permission. Each open method creates an inventory tagged with a MenuHolder that records
 * the menu type and page, and onInventoryClick reads that holder to send the click to the matching
 * handler. Values that must be typed are parked in PENDING_INPUTS by askInput; onChat takes the
 * entry, and processInput applies it on the main thread before reopening a menu. Layout, names and
 * lore come from the menu file and texts from the messages file, each with built-in fallbacks, and
 * every change is written to the config and saved at once.
 */
package org.java.happydev.beans.clear.menu;

import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.java.happydev.beans.clear.InitializePlugin;

public class BeansClearMenu implements Listener {

    /**
     * Number of item slots per page: five rows of nine, so a 54-slot paged menu keeps slots 45 to
     * 53 for its navigation row. The same value places entries and turns a clicked slot back into
     * a list index.
     */
    private static final int PAGE_SIZE = 45;
    /**
     * Holds one pending chat answer per player UUID, and a new request replaces the old one. Click
     * handlers write it and the chat event reads it, and Bukkit may fire that event off the main
     * thread, hence a concurrent map.
     */
    private static final Map<UUID, PendingInput> PENDING_INPUTS = new ConcurrentHashMap<>();
    /**
     * Set once a listener instance exists, so ensureRegistered does not register a second one;
     * volatile so a write on one thread is seen by others.
     */
    private static volatile boolean registered = false;

    /**
     * Which screen an inventory shows; onInventoryClick switches on it to pick the click handler.
     */
    private enum MenuType {
        MAIN,
        BLOCKS,
        ENTITIES, FLUIDS, SETTINGS, SELECT_BLOCK,
        SELECT_ENTITY,
        SELECT_FLUID
    }

    /**
     * What a typed chat answer should change; processInput switches on it to pick the config path
     * and the menu to reopen.
     */
    private enum InputType {
        ADD_BLOCK_TIME, EDIT_BLOCK_TIME,
        ADD_ENTITY_TIME,
        EDIT_ENTITY_TIME,
        SET_FLUID,
        EDIT_ALL_BLOCKS_TIME,
        EDIT_ALL_ENTITIES_TIME,
        EDIT_NO_WG_WORLDS,
        EDIT_ADMIN_PERMISSION
    }

    /**
     * A waiting chat answer: its type and the entry it applies to, such as a block name or WATER;
     * key is null for the global settings.
     */
    private static final class PendingInput {
        private final InputType type;
        private final String key;

        private PendingInput(InputType type, String key) {
            this.type = type;
            this.key = key;
        }
    }

    /**
     * Marks an inventory as one of these menus, so clicks are recognised by holder type rather
     * than by title. It also carries the page shown, so a click can be mapped back to a list
     * index.
     */
    private static final class MenuHolder implements InventoryHolder {
        private final MenuType type;
        private final int page;

        private MenuHolder(MenuType type, int page) {
            this.type = type;
            this.page = page;
        }

        @Override
        public Inventory getInventory() {
            return null;
        }
    }

    /**
     * Constructing an instance counts as registration, so a listener created and registered
     * elsewhere also stops ensureRegistered from adding another.
     */
    public BeansClearMenu() {
        registered = true;
    }

    /**
     * Entry point for other code: makes sure the listener is registered, then shows the five main
     * buttons over a filled background. The size comes from the menu file and is rounded by
     * menuSize. Each button's slot is read through the same menu paths that handleMainClick
     * compares against, so moving a button in the file moves its click area with it.
     */
    public static void openMain(Player player) {
        ensureRegistered();
        Inventory inv = Bukkit.createInventory(new MenuHolder(MenuType.MAIN, 0), menuSize("menus.main.size", 27), color(menuTitle("menus.main.title", "&6BeansClear &8| &fMenu")));
        // Filler goes in first, so the buttons set afterwards overwrite it in their slots.
        fill(inv);

        inv.setItem(menuSlot("menus.main.items.blocks.slot", 10), menuItem("menus.main.items.blocks", placeholders(), Material.OBSIDIAN));
        inv.setItem(menuSlot("menus.main.items.entities.slot", 12), menuItem("menus.main.items.entities", placeholders(), Material.END_CRYSTAL));
        inv.setItem(menuSlot("menus.main.items.fluids.slot", 14), menuItem("menus.main.items.fluids", placeholders(), Material.WATER_BUCKET));
        inv.setItem(menuSlot("menus.main.items.settings.slot", 16), menuItem("menus.main.items.settings", placeholders(), Material.COMPARATOR));
        inv.setItem(menuSlot("menus.main.items.reload.slot", 22), menuItem("menus.main.items.reload", placeholders(), Material.EMERALD));

        player.openInventory(inv);
    }

    /**
     * The first time a menu opens with no listener yet, this registers a fresh one with the plugin
     * instance so clicks and chat answers reach this class.
     */
    private static void ensureRegistered() {
        if (!registered) {
            registered = true;
            Bukkit.getPluginManager().registerEvents(new BeansClearMenu(), InitializePlugin.getInstance());
        }
    }

    /**
     * Lists configured block timers, 45 per page, sorted by key. The page is clamped first, so
     * asking for page -1 or one past the end shows the first or last page: 50 keys give 2 pages, a
     * request for page 5 becomes page 1, and keys 45 to 49 land in slots 0 to 4.
     */
    private static void openBlocks(Player player, int page) {
        List<String> keys = getSectionKeys("blocks");
        int pages = getPages(keys.size());
        page = clampPage(page, pages);

        Inventory inv = Bukkit.createInventory(new MenuHolder(MenuType.BLOCKS, page), 54, color(menuTitle("menus.blocks.title", "&6BeansClear &8| &fBlocks")));
        // Only the bottom row is filled; top slots past the last entry stay empty, and clicks
        // there fall outside the key list and do nothing.
        fillBottom(inv);

        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, keys.size());

        for (int i = start; i < end; i++) {
            String key = keys.get(i);
            int slot = i - start;
            // A key whose value is missing or not a number shows 5 seconds here.
            int seconds = InitializePlugin.getConfigFile().getInt("blocks." + key, 5);
            Map<String, String> ph = placeholders("%item%", key, "%time%", String.valueOf(seconds));
            // The config key is also used as the icon's material name; a key that no material
            // matches shows a barrier.
            inv.setItem(slot, menuItem("menus.blocks.configured-item", ph, materialFromName(key, Material.BARRIER)));
        }

        putNavigation(inv, "menus.blocks.navigation", page, pages);
        // Navigation buttons are placed after the entries, so a nav slot configured below 45
        // overwrites the entry icon there.
        inv.setItem(menuSlot("menus.blocks.navigation.back.slot", 45), menuItem("menus.blocks.navigation.back", placeholders(), Material.ARROW));
        // Pages are shown one-based: the internal page 0 prints as 1.
        inv.setItem(menuSlot("menus.blocks.navigation.page.slot", 48), menuItem("menus.blocks.navigation.page", placeholders("%page%", String.valueOf(page + 1), "%pages%", String.valueOf(pages)), Material.PAPER));
        inv.setItem(menuSlot("menus.blocks.navigation.add.slot", 49), menuItem("menus.blocks.navigation.add", placeholders(), Material.ANVIL));
        inv.setItem(menuSlot("menus.blocks.navigation.previous.slot", 52), menuItem("menus.blocks.navigation.previous", placeholders(), Material.ARROW));
        inv.setItem(menuSlot("menus.blocks.navigation.next.slot", 53), menuItem("menus.blocks.navigation.next", placeholders(), Material.ARROW));

        player.openInventory(inv);
    }

    /**
     * Same paging as openBlocks, over the keys under entities, with icons chosen by entityIcon.
     */
    private static void openEntities(Player player, int page) {
        List<String> keys = getSectionKeys("entities");
        int pages = getPages(keys.size());
        page = clampPage(page, pages);

        Inventory inv = Bukkit.createInventory(new MenuHolder(MenuType.ENTITIES, page), 54, color(menuTitle("menus.entities.title", "&6BeansClear &8| &fEntities")));
        fillBottom(inv);

        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, keys.size());

        for (int i = start; i < end; i++) {
            String key = keys.get(i);
            int slot = i - start;
            int seconds = InitializePlugin.getConfigFile().getInt("entities." + key, 5);
            Map<String, String> ph = placeholders("%item%", key, "%time%", String.valueOf(seconds));
            inv.setItem(slot, menuItem("menus.entities.configured-item", ph, entityIcon(key)));
        }

        inv.setItem(menuSlot("menus.entities.navigation.back.slot", 45), menuItem("menus.entities.navigation.back", placeholders(), Material.ARROW));
        inv.setItem(menuSlot("menus.entities.navigation.page.slot", 48), menuItem("menus.entities.navigation.page", placeholders("%page%", String.valueOf(page + 1), "%pages%", String.valueOf(pages)), Material.PAPER));
        inv.setItem(menuSlot("menus.entities.navigation.add.slot", 49), menuItem("menus.entities.navigation.add", placeholders(), Material.ANVIL));
        inv.setItem(menuSlot("menus.entities.navigation.previous.slot", 52), menuItem("menus.entities.navigation.previous", placeholders(), Material.ARROW));
        inv.setItem(menuSlot("menus.entities.navigation.next.slot", 53), menuItem("menus.entities.navigation.next", placeholders(), Material.ARROW));

        player.openInventory(inv);
    }

    /**
     * Fixed two-fluid screen: water and lava each show either their configured time or a
     * not-configured item, plus an add button that opens the fluid selector.
     */
    private static void openFluids(Player player) {
        Inventory inv = Bukkit.createInventory(new MenuHolder(MenuType.FLUIDS, 0), menuSize("menus.fluids.size", 27), color(menuTitle("menus.fluids.title", "&6BeansClear &8| &fFluids")));
        fill(inv);

        inv.setItem(menuSlot("menus.fluids.items.water.slot", 11), fluidItem("WATER", Material.WATER_BUCKET));
        inv.setItem(menuSlot("menus.fluids.items.lava.slot", 15), fluidItem("LAVA", Material.LAVA_BUCKET));
        inv.setItem(menuSlot("menus.fluids.items.add.slot", 13), menuItem("menus.fluids.items.add", placeholders(), Material.ANVIL));
        inv.setItem(menuSlot("menus.fluids.items.back.slot", 22), menuItem("menus.fluids.items.back", placeholders(), Material.ARROW));

        player.openInventory(inv);
    }

    /**
     * Reads every setting once from the config and lays out toggles, minus/time/plus trios for the
     * global block and entity times, and entries for worlds and the admin permission. The defaults
     * passed here, false for the all-blocks, all-entities and WorldGuard toggles, true for plugin
     * messages and 5 seconds for times, match the fallbacks toggleBoolean and addSeconds use, so a
     * missing value shows the same state it is then flipped from.
     */
    private static void openSettings(Player player) {
        FileConfiguration cfg = InitializePlugin.getConfigFile();

        Inventory inv = Bukkit.createInventory(new MenuHolder(MenuType.SETTINGS, 0), menuSize("menus.settings.size", 45), color(menuTitle("menus.settings.title", "&6BeansClear &8| &fSettings")));
        fill(inv);

        putSettingToggle(inv, "menus.settings.items.all-blocks-toggle", 10, "all-blocks.enabled", cfg.getBoolean("all-blocks.enabled", false), "Clear all blocks", Material.OBSIDIAN);
        // All three items of a trio receive the same current time, so any of them can show it
        // through %time%.
        putSettingTime(inv, "menus.settings.items.all-blocks-minus", 11, cfg.getInt("all-blocks.time", 5), Material.REDSTONE_TORCH);
        putSettingTime(inv, "menus.settings.items.all-blocks-time", 12, cfg.getInt("all-blocks.time", 5), Material.CLOCK);
        putSettingTime(inv, "menus.settings.items.all-blocks-plus", 13, cfg.getInt("all-blocks.time", 5), Material.TORCH);

        putSettingToggle(inv, "menus.settings.items.all-entities-toggle", 19, "all-entities.enabled", cfg.getBoolean("all-entities.enabled", false), "Clear all entities", Material.END_CRYSTAL);
        putSettingTime(inv, "menus.settings.items.all-entities-minus", 20, cfg.getInt("all-entities.time", 5), Material.REDSTONE_TORCH);
        putSettingTime(inv, "menus.settings.items.all-entities-time", 21, cfg.getInt("all-entities.time", 5), Material.CLOCK);
        putSettingTime(inv, "menus.settings.items.all-entities-plus", 22, cfg.getInt("all-entities.time", 5), Material.TORCH);

        putSettingToggle(inv, "menus.settings.items.plugin-messages", 28, "plugin-messages", cfg.getBoolean("plugin-messages", true), "Plugin messages", Material.BOOK);
        putSettingToggle(inv, "menus.settings.items.worldguard", 30, "world-guard.enabled", cfg.getBoolean("world-guard.enabled", false), "WorldGuard", Material.GRASS_BLOCK);

        // An empty or missing world list shows the messages file's none text instead of a blank.
        inv.setItem(menuSlot("menus.settings.items.no-wg-worlds.slot", 32), menuItem("menus.settings.items.no-wg-worlds", placeholders("%worlds%", joinOrEmpty(cfg.getStringList("no-world-guard.enabled-worlds"))), Material.MAP));
        inv.setItem(menuSlot("menus.settings.items.admin-permission.slot", 34), menuItem("menus.settings.items.admin-permission", placeholders("%permission%", cfg.getString("admin-permission", "beansc.admin")), Material.NAME_TAG));
        inv.setItem(menuSlot("menus.settings.items.back.slot", 36), menuItem("menus.settings.items.back", placeholders(), Material.ARROW));

        player.openInventory(inv);
    }

    /**
     * Pages through every placeable block material the server knows, taken from getAllBlocks;
     * picking one starts an ADD_BLOCK_TIME prompt. The list is rebuilt on each open and each
     * click, so both see the same sorted order.
     */
    private static void openBlockSelector(Player player, int page) {
        List<String> keys = getAllBlocks();
        int pages = getPages(keys.size());
        page = clampPage(page, pages);

        Inventory inv = Bukkit.createInventory(new MenuHolder(MenuType.SELECT_BLOCK, page), 54, color(menuTitle("menus.block-selector.title", "&6BeansClear &8| &fSelect block")));
        fillBottom(inv);

        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, keys.size());
        for (int i = start; i < end; i++) {
            String key = keys.get(i);
            // Names that no material matches show as stone.
            inv.setItem(i - start, menuItem("menus.block-selector.item", placeholders("%item%", key), materialFromName(key, Material.STONE)));
        }

        inv.setItem(menuSlot("menus.block-selector.navigation.back.slot", 45), menuItem("menus.block-selector.navigation.back", placeholders(), Material.ARROW));
        inv.setItem(menuSlot("menus.block-selector.navigation.page.slot", 48), menuItem("menus.block-selector.navigation.page", placeholders("%page%", String.valueOf(page + 1), "%pages%", String.valueOf(pages)), Material.PAPER));
        inv.setItem(menuSlot("menus.block-selector.navigation.previous.slot", 52), menuItem("menus.block-selector.navigation.previous", placeholders(), Material.ARROW));
        inv.setItem(menuSlot("menus.block-selector.navigation.next.slot", 53), menuItem("menus.block-selector.navigation.next", placeholders(), Material.ARROW));

        player.openInventory(inv);
    }

    /**
     * Same paging as the block selector, over getAllEntities, with entityIcon picking each icon.
     */
    private static void openEntitySelector(Player player, int page) {
        List<String> keys = getAllEntities();
        int pages = getPages(keys.size());
        page = clampPage(page, pages);

        Inventory inv = Bukkit.createInventory(new MenuHolder(MenuType.SELECT_ENTITY, page), 54, color(menuTitle("menus.entity-selector.title", "&6BeansClear &8| &fSelect entity")));
        fillBottom(inv);

        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, keys.size());
        for (int i = start; i < end; i++) {
            String key = keys.get(i);
            inv.setItem(i - start, menuItem("menus.entity-selector.item", placeholders("%item%", key), entityIcon(key)));
        }

        inv.setItem(menuSlot("menus.entity-selector.navigation.back.slot", 45), menuItem("menus.entity-selector.navigation.back", placeholders(), Material.ARROW));
        inv.setItem(menuSlot("menus.entity-selector.navigation.page.slot", 48), menuItem("menus.entity-selector.navigation.page", placeholders("%page%", String.valueOf(page + 1), "%pages%", String.valueOf(pages)), Material.PAPER));
        inv.setItem(menuSlot("menus.entity-selector.navigation.previous.slot", 52), menuItem("menus.entity-selector.navigation.previous", placeholders(), Material.ARROW));
        inv.setItem(menuSlot("menus.entity-selector.navigation.next.slot", 53), menuItem("menus.entity-selector.navigation.next", placeholders(), Material.ARROW));

        player.openInventory(inv);
    }

    /**
     * Two fixed choices; either one starts a SET_FLUID prompt for that fluid.
     */
    private static void openFluidSelector(Player player) {
        Inventory inv = Bukkit.createInventory(new MenuHolder(MenuType.SELECT_FLUID, 0), menuSize("menus.fluid-selector.size", 27), color(menuTitle("menus.fluid-selector.title", "&6BeansClear &8| &fSelect fluid")));
        fill(inv);

        inv.setItem(menuSlot("menus.fluid-selector.items.water.slot", 11), menuItem("menus.fluid-selector.items.water", placeholders("%item%", "WATER"), Material.WATER_BUCKET));
        inv.setItem(menuSlot("menus.fluid-selector.items.lava.slot", 15), menuItem("menus.fluid-selector.items.lava", placeholders("%item%", "LAVA"), Material.LAVA_BUCKET));
        inv.setItem(menuSlot("menus.fluid-selector.items.back.slot", 22), menuItem("menus.fluid-selector.items.back", placeholders(), Material.ARROW));

        player.openInventory(inv);
    }

    /**
     * Cancels every click while one of these menus is the open top inventory, including clicks in
     * the player's own inventory below it, so no item can be taken out or put in. Only clicks in
     * the menu itself go on to a handler.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Any inventory without a MenuHolder belongs to something else and is left alone.
        if (!(event.getInventory().getHolder() instanceof MenuHolder holder)) return;

        event.setCancelled(true);
        // A null clicked inventory means the click landed outside the window.
        if (event.getClickedInventory() == null || event.getClickedInventory() != event.getInventory()) return;

        // For the top inventory the raw slot equals the index used with setItem, so handlers
        // compare it directly with configured slots.
        int slot = event.getRawSlot();
        switch (holder.type) {
            case MAIN -> handleMainClick(player, slot);
            case BLOCKS -> handleBlocksClick(player, holder.page, slot, event.getClick());
            case ENTITIES -> handleEntitiesClick(player, holder.page, slot, event.getClick());
            case FLUIDS -> handleFluidsClick(player, slot, event.getClick());
            case SETTINGS -> handleSettingsClick(player, slot);
            case SELECT_BLOCK -> handleBlockSelectorClick(player, holder.page, slot);
            case SELECT_ENTITY -> handleEntitySelectorClick(player, holder.page, slot);
            case SELECT_FLUID -> handleFluidSelectorClick(player, slot);
        }
    }

    /**
     * Each button slot is re-read from the menu file on every click, with the same fallbacks
     * openMain used, so the click areas follow the layout.
     */
    private void handleMainClick(Player player, int slot) {
        if (slot == menuSlot("menus.main.items.blocks.slot", 10)) {
            openBlocks(player, 0);
        } else if (slot == menuSlot("menus.main.items.entities.slot", 12)) {
            openEntities(player, 0);
        } else if (slot == menuSlot("menus.main.items.fluids.slot", 14)) {
            openFluids(player);
        } else if (slot == menuSlot("menus.main.items.settings.slot", 16)) {
            openSettings(player);
        } else if (slot == menuSlot("menus.main.items.reload.slot", 22)) {
            reload(player);
            openMain(player);
        }
    }

    /**
     * Navigation slots are tested before the entry range, so they win if configured inside it. An
     * entry click recomputes the sorted key list and maps the slot back: on page 1, slot 3 gives
     * index 48. Right click deletes that key and redraws the same page; any other click asks for a
     * new time in chat.
     */
    private void handleBlocksClick(Player player, int page, int slot, ClickType clickType) {
        if (slot == menuSlot("menus.blocks.navigation.back.slot", 45)) {
            openMain(player);
        } else if (slot == menuSlot("menus.blocks.navigation.add.slot", 49)) {
            openBlockSelector(player, 0);
        } else if (slot == menuSlot("menus.blocks.navigation.previous.slot", 52)) {
            openBlocks(player, page - 1);
        } else if (slot == menuSlot("menus.blocks.navigation.next.slot", 53)) {
            openBlocks(player, page + 1);
        } else if (slot >= 0 && slot < PAGE_SIZE) {
            List<String> keys = getSectionKeys("blocks");
            int index = page * PAGE_SIZE + slot;
            // Empty slots past the last entry give an index beyond the list and are ignored; the
            // config can also have changed since the menu was drawn.
            if (index < 0 || index >= keys.size()) return;
            String key = keys.get(index);
            if (clickType.isRightClick()) {
                removePath(player, "blocks." + key, msg("success.block-removed", "&cBlock removed: &f%item%", "%item%", key));
                // Redrawing at the same page lets clampPage step back if removing the last entry
                // emptied that page.
                openBlocks(player, page);
            } else {
                askInput(player, new PendingInput(InputType.EDIT_BLOCK_TIME, key), msg("input.block-time", "&eType the new time in seconds for &f%item%&e. Type &ccancel &eor &ccancelar &eto exit.", "%item%", key));
            }
        }
    }

    /**
     * Mirrors handleBlocksClick over the entities section and EDIT_ENTITY_TIME.
     */
    private void handleEntitiesClick(Player player, int page, int slot, ClickType clickType) {
        if (slot == menuSlot("menus.entities.navigation.back.slot", 45)) {
            openMain(player);
        } else if (slot == menuSlot("menus.entities.navigation.add.slot", 49)) {
            openEntitySelector(player, 0);
        } else if (slot == menuSlot("menus.entities.navigation.previous.slot", 52)) {
            openEntities(player, page - 1);
        } else if (slot == menuSlot("menus.entities.navigation.next.slot", 53)) {
            openEntities(player, page + 1);
        } else if (slot >= 0 && slot < PAGE_SIZE) {
            List<String> keys = getSectionKeys("entities");
            int index = page * PAGE_SIZE + slot;
            if (index < 0 || index >= keys.size()) return;
            String key = keys.get(index);
            if (clickType.isRightClick()) {
                removePath(player, "entities." + key, msg("success.entity-removed", "&cEntity removed: &f%item%", "%item%", key));
                openEntities(player, page);
            } else {
                askInput(player, new PendingInput(InputType.EDIT_ENTITY_TIME, key), msg("input.entity-time", "&eType the new time in seconds for &f%item%&e. Type &ccancel &eor &ccancelar &eto exit.", "%item%", key));
            }
        }
    }

    /**
     * Water and lava share one branch and are told apart by comparing the slot again, so if both
     * are configured at one slot the click counts as water. Right click removes that fluid's time;
     * other clicks prompt for a new one.
     */
    private void handleFluidsClick(Player player, int slot, ClickType clickType) {
        if (slot == menuSlot("menus.fluids.items.back.slot", 22)) {
            openMain(player);
        } else if (slot == menuSlot("menus.fluids.items.add.slot", 13)) {
            openFluidSelector(player);
        } else if (slot == menuSlot("menus.fluids.items.water.slot", 11) || slot == menuSlot("menus.fluids.items.lava.slot", 15)) {
            String fluid = slot == menuSlot("menus.fluids.items.water.slot", 11) ? "WATER" : "LAVA";
            if (clickType.isRightClick()) {
                removePath(player, "fluids." + fluid, msg("success.fluid-removed", "&cFluid removed: &f%item%", "%item%", fluid));
                openFluids(player);
            } else {
                askInput(player, new PendingInput(InputType.SET_FLUID, fluid), msg("input.fluid-time", "&eType the time in seconds for &f%item%&e. Type &ccancel &eor &ccancelar &eto exit.", "%item%", fluid));
            }
        }
    }

    /**
     * Toggle and plus/minus clicks save at once and redraw the screen so the new value shows; the
     * time, worlds and permission items close the menu and wait for a chat answer instead.
     */
    private void handleSettingsClick(Player player, int slot) {
        if (slot == menuSlot("menus.settings.items.back.slot", 36)) {
            openMain(player);
        } else if (slot == menuSlot("menus.settings.items.all-blocks-toggle.slot", 10)) {
            // The label key only picks the settings.<key> text in the confirmation message.
            toggleBoolean(player, "all-blocks.enabled", "all-blocks", false);
            openSettings(player);
        } else if (slot == menuSlot("menus.settings.items.all-blocks-minus.slot", 11)) {
            addSeconds(player, "all-blocks.time", -1);
            openSettings(player);
        } else if (slot == menuSlot("menus.settings.items.all-blocks-time.slot", 12)) {
            askInput(player, new PendingInput(InputType.EDIT_ALL_BLOCKS_TIME, null), msg("input.all-blocks-time", "&eType the new global block time in seconds. Type &ccancel &eor &ccancelar &eto exit."));
        } else if (slot == menuSlot("menus.settings.items.all-blocks-plus.slot", 13)) {
            addSeconds(player, "all-blocks.time", 1);
            openSettings(player);
        } else if (slot == menuSlot("menus.settings.items.all-entities-toggle.slot", 19)) {
            toggleBoolean(player, "all-entities.enabled", "all-entities", false);
            openSettings(player);
        } else if (slot == menuSlot("menus.settings.items.all-entities-minus.slot", 20)) {
            addSeconds(player, "all-entities.time", -1);
            openSettings(player);
        } else if (slot == menuSlot("menus.settings.items.all-entities-time.slot", 21)) {
            askInput(player, new PendingInput(InputType.EDIT_ALL_ENTITIES_TIME, null), msg("input.all-entities-time", "&eType the new global entity time in seconds. Type &ccancel &eor &ccancelar &eto exit."));
        } else if (slot == menuSlot("menus.settings.items.all-entities-plus.slot", 22)) {
            addSeconds(player, "all-entities.time", 1);
            openSettings(player);
        } else if (slot == menuSlot("menus.settings.items.plugin-messages.slot", 28)) {
            toggleBoolean(player, "plugin-messages", "plugin-messages", true);
            openSettings(player);
        } else if (slot == menuSlot("menus.settings.items.worldguard.slot", 30)) {
            toggleBoolean(player, "world-guard.enabled", "worldguard", false);
            // The WorldGuard flag is saved here, but the message tells the player that a server
            // restart is needed before it takes effect.
            player.sendMessage(InitializePlugin.color(msg("restart-required", "&eRestart the server to apply the WorldGuard change."), player));
            openSettings(player);
        } else if (slot == menuSlot("menus.settings.items.no-wg-worlds.slot", 32)) {
            askInput(player, new PendingInput(InputType.EDIT_NO_WG_WORLDS, null), msg("input.no-wg-worlds", "&eType worlds separated by commas. &7Example: &fworld, world_nether&7. Type &ccancel &7or &ccancelar &7to exit."));
        } else if (slot == menuSlot("menus.settings.items.admin-permission.slot", 34)) {
            askInput(player, new PendingInput(InputType.EDIT_ADMIN_PERMISSION, null), msg("input.admin-permission", "&eType the new admin permission. &7Example: &fbeansc.admin&7. Type &ccancel &7or &ccancelar &7to exit."));
        }
    }

    /**
     * Back returns to page 0 of the configured blocks, not to the page the player came from.
     * Choosing a block saves nothing; it only opens the chat prompt that will.
     */
    private void handleBlockSelectorClick(Player player, int page, int slot) {
        if (slot == menuSlot("menus.block-selector.navigation.back.slot", 45)) {
            openBlocks(player, 0);
        } else if (slot == menuSlot("menus.block-selector.navigation.previous.slot", 52)) {
            openBlockSelector(player, page - 1);
        } else if (slot == menuSlot("menus.block-selector.navigation.next.slot", 53)) {
            openBlockSelector(player, page + 1);
        } else if (slot >= 0 && slot < PAGE_SIZE) {
            List<String> keys = getAllBlocks();
            int index = page * PAGE_SIZE + slot;
            if (index < 0 || index >= keys.size()) return;
            String key = keys.get(index);
            askInput(player, new PendingInput(InputType.ADD_BLOCK_TIME, key), msg("input.selected-block-time", "&eSelected block: &f%item%&e. Now type the time in seconds. Type &ccancel &eor &ccancelar &eto exit.", "%item%", key));
        }
    }

    /**
     * Same flow as the block selector, over entity types and ADD_ENTITY_TIME.
     */
    private void handleEntitySelectorClick(Player player, int page, int slot) {
        if (slot == menuSlot("menus.entity-selector.navigation.back.slot", 45)) {
            openEntities(player, 0);
        } else if (slot == menuSlot("menus.entity-selector.navigation.previous.slot", 52)) {
            openEntitySelector(player, page - 1);
        } else if (slot == menuSlot("menus.entity-selector.navigation.next.slot", 53)) {
            openEntitySelector(player, page + 1);
        } else if (slot >= 0 && slot < PAGE_SIZE) {
            List<String> keys = getAllEntities();
            int index = page * PAGE_SIZE + slot;
            if (index < 0 || index >= keys.size()) return;
            String key = keys.get(index);
            askInput(player, new PendingInput(InputType.ADD_ENTITY_TIME, key), msg("input.selected-entity-time", "&eSelected entity: &f%item%&e. Now type the time in seconds. Type &ccancel &eor &ccancelar &eto exit.", "%item%", key));
        }
    }

    /**
     * Both fluid buttons set up the same SET_FLUID prompt, so adding and editing a fluid end in
     * the same write.
     */
    private void handleFluidSelectorClick(Player player, int slot) {
        if (slot == menuSlot("menus.fluid-selector.items.back.slot", 22)) {
            openFluids(player);
        } else if (slot == menuSlot("menus.fluid-selector.items.water.slot", 11)) {
            askInput(player, new PendingInput(InputType.SET_FLUID, "WATER"), msg("input.selected-fluid-time", "&eSelected fluid: &f%item%&e. Now type the time in seconds. Type &ccancel &eor &ccancelar &eto exit.", "%item%", "WATER"));
        } else if (slot == menuSlot("menus.fluid-selector.items.lava.slot", 15)) {
            askInput(player, new PendingInput(InputType.SET_FLUID, "LAVA"), msg("input.selected-fluid-time", "&eSelected fluid: &f%item%&e. Now type the time in seconds. Type &ccancel &eor &ccancelar &eto exit.", "%item%", "LAVA"));
        }
    }

    /**
     * Runs at lowest priority, so the answer is taken and the message cancelled before other chat
     * listeners see it, keeping it out of public chat. The pending entry is removed on the first
     * message whatever it says, so one wrong answer ends the prompt. The event may fire off the
     * main thread, so the config change and menu opening are handed to the scheduler to run on the
     * main server thread.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        PendingInput input = PENDING_INPUTS.remove(event.getPlayer().getUniqueId());
        if (input == null) return;

        event.setCancelled(true);
        Player player = event.getPlayer();
        // Trimmed here, so cancel words and numbers still match with spaces around them.
        String message = event.getMessage().trim();
        Bukkit.getScheduler().runTask(InitializePlugin.getInstance(), () -> processInput(player, input, message));
    }

    /**
     * A cancel word returns to the main menu; otherwise the input type picks the write and the
     * menu to reopen. The menu reopens even when the value was rejected, after the error message,
     * and block and entity edits always return to page 0.
     */
    private void processInput(Player player, PendingInput input, String message) {
        if (isCancelWord(message)) {
            player.sendMessage(InitializePlugin.color(msg("action-cancelled", "&cAction cancelled."), player));
            openMain(player);
            return;
        }

        switch (input.type) {
            case ADD_BLOCK_TIME -> {
                setItemTime(player, "blocks." + input.key, input.key, message, "success.block-added", "&aBlock added/updated: &f%item% &7(%time%s)");
                openBlocks(player, 0);
            }
            case EDIT_BLOCK_TIME -> {
                setItemTime(player, "blocks." + input.key, input.key, message, "success.block-updated", "&aTime updated for &f%item%&a.");
                openBlocks(player, 0);
            }
            case ADD_ENTITY_TIME -> {
                setItemTime(player, "entities." + input.key, input.key, message, "success.entity-added", "&aEntity added/updated: &f%item% &7(%time%s)");
                openEntities(player, 0);
            }
            case EDIT_ENTITY_TIME -> {
                setItemTime(player, "entities." + input.key, input.key, message, "success.entity-updated", "&aTime updated for &f%item%&a.");
                openEntities(player, 0);
            }
            case SET_FLUID -> {
                setItemTime(player, "fluids." + input.key, input.key, message, "success.fluid-updated", "&aFluid updated: &f%item% &7(%time%s)");
                openFluids(player);
            }
            case EDIT_ALL_BLOCKS_TIME -> {
                editNumberPath(player, "all-blocks.time", message, msg("success.all-blocks-time", "&aGlobal block time updated."));
                openSettings(player);
            }
            case EDIT_ALL_ENTITIES_TIME -> {
                editNumberPath(player, "all-entities.time", message, msg("success.all-entities-time", "&aGlobal entity time updated."));
                openSettings(player);
            }
            case EDIT_NO_WG_WORLDS -> {
                editWorlds(player, message);
                openSettings(player);
            }
            case EDIT_ADMIN_PERMISSION -> {
                editAdminPermission(player, message);
                openSettings(player);
            }
            // Not reached while every InputType has its own case above.
            default -> openMain(player);
        }
    }

    /**
     * Accepts only whole numbers above zero: "30" saves 30, while "0", "-4", "abc" or a number too
     * large for an int all end at or below zero, get the error message and leave the config
     * untouched.
     */
    private static void setItemTime(Player player, String path, String itemName, String rawSeconds, String successKey, String successFallback) {
        int seconds = parsePositiveInt(rawSeconds.trim(), -1);
        if (seconds <= 0) {
            player.sendMessage(InitializePlugin.color(msg("errors.invalid-number", "&cThe value must be a number greater than 0."), player));
            return;
        }
        setPath(path, seconds);
        player.sendMessage(InitializePlugin.color(msg(successKey, successFallback, "%item%", itemName, "%time%", String.valueOf(seconds)), player));
    }

    /**
     * Splits the answer on commas, trims each part and drops blanks: "world, , world_nether "
     * becomes [world, world_nether]. The list replaces the old one entirely, and an answer with no
     * names saves an empty list.
     */
    private static void editWorlds(Player player, String message) {
        List<String> worlds = new ArrayList<>();
        for (String part : message.split(",")) {
            String world = part.trim();
            if (!world.isEmpty()) worlds.add(world);
        }
        setPath("no-world-guard.enabled-worlds", worlds);
        player.sendMessage(InitializePlugin.color(msg("success.worlds-updated", "&aWorlds updated: &f%worlds%", "%worlds%", String.join(", ", worlds)), player));
    }

    /**
     * Blank answers are refused; any other text is stored as typed, with no check of its form.
     */
    private static void editAdminPermission(Player player, String message) {
        String permission = message.trim();
        if (permission.isEmpty()) {
            player.sendMessage(InitializePlugin.color(msg("errors.empty-permission", "&cThe permission cannot be empty."), player));
            return;
        }
        setPath("admin-permission", permission);
        player.sendMessage(InitializePlugin.color(msg("success.admin-permission", "&aAdmin permission updated: &f%permission%", "%permission%", permission), player));
    }

    /**
     * Same above-zero rule as setItemTime, but with a ready-made success message since there is no
     * item to name.
     */
    private static void editNumberPath(Player player, String path, String raw, String successMessage) {
        int seconds = parsePositiveInt(raw.trim(), -1);
        if (seconds <= 0) {
            player.sendMessage(InitializePlugin.color(msg("errors.invalid-number", "&cThe value must be a number greater than 0."), player));
            return;
        }
        setPath(path, seconds);
        player.sendMessage(InitializePlugin.color(successMessage, player));
    }

    /**
     * Setting the path to null removes the key from the config, so the entry disappears from its
     * list on the next draw.
     */
    private static void removePath(Player player, String path, String message) {
        setPath(path, null);
        player.sendMessage(InitializePlugin.color(message, player));
    }

    /**
     * labelKey picks the settings.<key> message for the setting name, falling back to the key
     * itself.
     */
    private static void toggleBoolean(Player player, String path, String labelKey, boolean fallback) {
        // A missing path is read as the fallback that the settings menu shows, so the first toggle
        // writes its opposite.
        boolean value = !InitializePlugin.getConfigFile().getBoolean(path, fallback);
        setPath(path, value);
        player.sendMessage(InitializePlugin.color(msg("success.toggle", "&a%setting%: %state%", "%setting%", msg("settings." + labelKey, labelKey), "%state%", stateText(value)), player));
    }

    /**
     * Reads a missing or non-numeric value as 5 and never goes below 1: at 1, minus stays 1; with
     * nothing set, plus saves 6.
     */
    private static void addSeconds(Player player, String path, int amount) {
        int current = InitializePlugin.getConfigFile().getInt(path, 5);
        int next = Math.max(1, current + amount);
        setPath(path, next);
        player.sendMessage(InitializePlugin.color(msg("success.time-updated", "&aTime updated: &f%time%s", "%time%", String.valueOf(next)), player));
    }

    /**
     * Reloads the config, message and menu files through the config manager; the log line warns
     * that other integrations only pick up changes after a restart.
     */
    private static void reload(Player player) {
        InitializePlugin.getConfigManager().reloadConfig("config");
        InitializePlugin.getConfigManager().reloadConfig("message");
        InitializePlugin.getConfigManager().reloadConfig("menu");
        player.sendMessage(InitializePlugin.color(msg("reload", "&aPlugin successfully reloaded"), player));
        Bukkit.getLogger().warning("[BeansClear] To reload dependencies and integrations, restart server to reload the plugin");
    }

    /**
     * Stores the pending answer before closing the menu, so the next chat message is already
     * routed to processInput. Closing the menu lets the player type the answer, and the prompt
     * text is sent after that.
     */
    private static void askInput(Player player, PendingInput input, String message) {
        PENDING_INPUTS.put(player.getUniqueId(), input);
        player.closeInventory();
        player.sendMessage(InitializePlugin.color(message, player));
    }

    /**
     * Every change goes through here, so each one is set in the loaded config and saved straight
     * away; there is no batching or undo.
     */
    private static void setPath(String path, Object value) {
        InitializePlugin.getConfigFile().set(path, value);
        InitializePlugin.getConfigManager().saveConfig("config");
    }

    /**
     * Only direct child keys count, sorted alphabetically so drawing and click handling agree on
     * the order. A missing section gives an empty list, which still yields one page.
     */
    private static List<String> getSectionKeys(String path) {
        ConfigurationSection section = InitializePlugin.getConfigFile().getConfigurationSection(path);
        if (section == null) return new ArrayList<>();
        List<String> keys = new ArrayList<>(section.getKeys(false));
        Collections.sort(keys);
        return keys;
    }

    /**
     * A fluid counts as configured if its path exists at all; its time is then read with 5 as the
     * fallback for a non-number.
     */
    private static ItemStack fluidItem(String key, Material icon) {
        FileConfiguration cfg = InitializePlugin.getConfigFile();
        if (cfg.contains("fluids." + key)) {
            int seconds = cfg.getInt("fluids." + key, 5);
            return menuItem("menus.fluids.configured-item", placeholders("%item%", key, "%time%", String.valueOf(seconds)), icon);
        }
        return menuItem("menus.fluids.not-configured-item", placeholders("%item%", key), Material.BUCKET);
    }

    /**
     * %state% is the colored text, %state_plain% the plain word and %setting% the built-in label,
     * for use in the menu file's name and lore.
     */
    private static void putSettingToggle(Inventory inv, String path, int fallbackSlot, String configPath, boolean value, String fallbackLabel, Material fallbackMaterial) {
        Map<String, String> ph = placeholders(
                "%state%", stateText(value),
                "%state_plain%", value ? msg("states.enabled-plain", "enabled") : msg("states.disabled-plain", "desenabled"),
                "%setting%", fallbackLabel
        );
        inv.setItem(menuSlot(path + ".slot", fallbackSlot), menuItem(path, ph, fallbackMaterial));
    }

    /**
     * One helper for the minus, time and plus items, which differ only in path, slot and icon.
     */
    private static void putSettingTime(Inventory inv, String path, int fallbackSlot, int time, Material fallbackMaterial) {
        inv.setItem(menuSlot(path + ".slot", fallbackSlot), menuItem(path, placeholders("%time%", String.valueOf(time)), fallbackMaterial));
    }

    private static void putNavigation(Inventory inv, String path, int page, int pages) {
    }

    /**
     * Builds an item from path.material, path.name and path.lore in the menu file, filling in
     * placeholders before coloring. Without a menu file, or with a blank or unknown material name,
     * it falls back to the given material, the name &eItem and no lore.
     */
    private static ItemStack menuItem(String path, Map<String, String> placeholders, Material fallbackMaterial) {
        FileConfiguration menu = InitializePlugin.getMenuFile();
        String materialName = menu == null ? null : menu.getString(path + ".material");
        Material material = materialFromName(materialName, fallbackMaterial);
        String name = menu == null ? "&eItem" : menu.getString(path + ".name", "&eItem");
        List<String> lore = menu == null ? new ArrayList<>() : menu.getStringList(path + ".lore");

        return item(material, apply(name, placeholders), apply(lore, placeholders));
    }

    /**
     * A null material becomes a barrier so an ItemStack can always be made. If the stack has no
     * meta, the plain item is returned without name or lore.
     */
    private static ItemStack item(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(safeMaterial(material, Material.BARRIER));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(color(name));
            List<String> coloredLore = new ArrayList<>();
            if (lore != null) {
                for (String line : lore) coloredLore.add(color(line));
            }
            meta.setLore(coloredLore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Puts one shared filler item in every slot; the fixed-size menus call it before their buttons
     * go in.
     */
    private static void fill(Inventory inv) {
        FileConfiguration menu = InitializePlugin.getMenuFile();
        String path = "common.filler";
        Material mat = materialFromName(menu == null ? null : menu.getString(path + ".material"), Material.GRAY_STAINED_GLASS_PANE);
        String name = menu == null ? "&r" : menu.getString(path + ".name", "&r");
        List<String> lore = menu == null ? new ArrayList<>() : menu.getStringList(path + ".lore");
        ItemStack filler = item(mat, name, lore);
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, filler);
    }

    /**
     * Covers only slots 45 to 53, the navigation row of a 54-slot paged menu, so it needs an
     * inventory of at least that size.
     */
    private static void fillBottom(Inventory inv) {
        FileConfiguration menu = InitializePlugin.getMenuFile();
        String path = "common.filler";
        Material mat = materialFromName(menu == null ? null : menu.getString(path + ".material"), Material.GRAY_STAINED_GLASS_PANE);
        String name = menu == null ? "&r" : menu.getString(path + ".name", "&r");
        List<String> lore = menu == null ? new ArrayList<>() : menu.getStringList(path + ".lore");
        ItemStack filler = item(mat, name, lore);

        for (int i = PAGE_SIZE; i < 54; i++) inv.setItem(i, filler);
    }

    /**
     * Collects every material name that is both a block and an item, skipping legacy names and the
     * three air types, then sorts them. Blocks with no item form are left out, as they could not
     * be shown as icons. If either check throws, the material is kept rather than dropped.
     */
    private static List<String> getAllBlocks() {
        List<String> keys = new ArrayList<>();
        for (Material material : Material.values()) {
            String name = material.name();
            if (name.startsWith("LEGACY_")
                    || name.equals("AIR")
                    || name.equals("CAVE_AIR")
                    || name.equals("VOID_AIR")) {
                continue;
            }

            try {
                if (!material.isBlock()) continue;
            } catch (Throwable ignored) {
                // A failing check keeps the material.
            }

            try {
                if (!material.isItem()) continue;
            } catch (Throwable ignored) {
                // A failing check keeps the material.
            }

            keys.add(name);
        }
        Collections.sort(keys);
        return keys;
    }

    /**
     * Every entity type name except UNKNOWN and PLAYER, sorted; the exclusions are string
     * comparisons, so a server without one of those constants still works.
     */
    private static List<String> getAllEntities() {
        List<String> keys = new ArrayList<>();

        for (EntityType type : EntityType.values()) {
            String name = type.name();

            if (name.equals("UNKNOWN") || name.equals("PLAYER")) continue;

            keys.add(name);
        }

        Collections.sort(keys);
        return keys;
    }

    /**
     * Compares the whole trimmed message, ignoring case, with each configured cancel word. If
     * input.cancel-words is empty or absent, cancel and cancelar are used.
     */
    private static boolean isCancelWord(String message) {
        List<String> words = InitializePlugin.getMessagesFile().getStringList("input.cancel-words");
        if (words == null || words.isEmpty()) {
            words = new ArrayList<>();
            words.add("cancelar");
            words.add("cancel");
        }
        for (String word : words) {
            if (message.equalsIgnoreCase(word.trim())) return true;
        }
        return false;
    }

    /**
     * Looks the text up in the messages file, or uses the fallback when the file or path is
     * missing, then applies replacements as token/value pairs in order: msg(p, f, "%item%",
     * "STONE") turns every %item% into STONE. A trailing unpaired token is ignored, and since
     * pairs run one after another, a value that contains a later token is replaced too.
     */
    private static String msg(String path, String fallback, String... replacements) {
        FileConfiguration messages = InitializePlugin.getMessagesFile();
        String text = messages == null ? fallback : messages.getString(path, fallback);
        if (replacements != null) {
            for (int i = 0; i + 1 < replacements.length; i += 2) {
                text = text.replace(replacements[i], replacements[i + 1]);
            }
        }
        return text;
    }

    /**
     * Overload for texts without placeholders; the empty array makes the replacement loop do
     * nothing.
     */
    private static String msg(String path, String fallback) {
        return msg(path, fallback, new String[0]);
    }

    /**
     * Colored state text from the messages file, shown in toggle items and confirmation messages.
     */
    private static String stateText(boolean enabled) {
        return enabled ? msg("states.enabled", "&aEnabled") : msg("states.disabled", "&cDesenabled");
    }

    private static String menuTitle(String path, String fallback) {
        FileConfiguration menu = InitializePlugin.getMenuFile();
        return menu == null ? fallback : menu.getString(path, fallback);
    }

    /**
     * The slot is not range-checked here; the menu file's value is used as given.
     */
    private static int menuSlot(String path, int fallback) {
        FileConfiguration menu = InitializePlugin.getMenuFile();
        return menu == null ? fallback : menu.getInt(path, fallback);
    }

    /**
     * Forces the size to a multiple of nine between 9 and 54, as chest inventories need: 20 rounds
     * up to 27, 60 rounds to 63 and is capped at 54, and anything below 9, including 0 or a
     * negative, uses the fallback.
     */
    private static int menuSize(String path, int fallback) {
        FileConfiguration menu = InitializePlugin.getMenuFile();
        int size = menu == null ? fallback : menu.getInt(path, fallback);
        if (size < 9) return fallback;
        if (size % 9 != 0) size = ((size / 9) + 1) * 9;
        return Math.min(size, 54);
    }

    /**
     * Null or blank names give the fallback. XSeries is tried first; if it does not know the name,
     * or knows it but the running server has no such material, the plain enum lookup is tried, and
     * if that fails too the fallback is returned. Upper-casing with Locale.ROOT keeps the lookup
     * independent of the server's default locale.
     */
    private static Material materialFromName(String key, Material fallback) {
        if (key == null || key.trim().isEmpty()) return fallback;

        // XSeries resolves old and new material names and returns an Optional.
        XMaterial xMaterial = XMaterial
                .matchXMaterial(key.trim().toUpperCase(Locale.ROOT))
                .orElse(null);

        if (xMaterial != null && xMaterial.parseMaterial() != null) {
            return xMaterial.parseMaterial();
        }

        try {
            return Material.valueOf(key.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    /**
     * Resolves an icon in five steps, and each candidate must pass isUsableIcon, so air or
     * non-item materials fall through to the next step. A key with no override, no same-named
     * material and no map entry ends at its KEY_SPAWN_EGG material if one exists, and NETHER_STAR
     * is the last resort.
     */
    private static Material entityIcon(String key) {
        String normalized = key == null ? "" : key.trim().toUpperCase(Locale.ROOT);

        // Priority 1: the menu file can override an icon manually.
        Material configured = configuredEntityIcon(normalized);
        if (isUsableIcon(configured)) return configured;

        // Priority 2: a material with the same technical name.
        Material directItem = materialFromName(normalized, null);
        if (isUsableIcon(directItem)) return directItem;

        // Priority 3: known entity -> visually closest item.
        String mappedName = mappedEntityIconName(normalized);
        Material mapped = materialFromName(mappedName, null);
        if (isUsableIcon(mapped)) return mapped;

        // Priority 4: spawn egg fallback.
        Material spawnEgg = materialFromName(normalized + "_SPAWN_EGG", null);
        if (isUsableIcon(spawnEgg)) return spawnEgg;

        // Priority 5: configured default icon, then vanilla fallback.
        Material fallback = configuredEntityIcon("default");
        return isUsableIcon(fallback) ? fallback : Material.NETHER_STAR;
    }

    /**
     * Reads entity-icons.<key> from the menu file; the default entry is looked up the same way,
     * under the key default.
     */
    private static Material configuredEntityIcon(String key) {
        FileConfiguration menu = InitializePlugin.getMenuFile();
        if (menu == null || key == null || key.isEmpty()) return null;

        String configured = menu.getString("entity-icons." + key);
        return materialFromName(configured, null);
    }

    /**
     * Builds the lookup map afresh on each call, so drawing a page of entities builds it once per
     * icon. Old and new spellings of an entity, such as ENDER_CRYSTAL and END_CRYSTAL, point to
     * the same item, and a name not listed gives null, which materialFromName then turns into no
     * icon.
     */
    private static String mappedEntityIconName(String normalized) {
        if (normalized == null) return null;

        Map<String, String> icons = new HashMap<>();

        // Projectiles / special entities
        icons.put("ENDER_CRYSTAL", "END_CRYSTAL");
        icons.put("END_CRYSTAL", "END_CRYSTAL");
        icons.put("AREA_EFFECT_CLOUD", "LINGERING_POTION");
        icons.put("BLOCK_DISPLAY", "GLASS");
        icons.put("ITEM_DISPLAY", "ITEM_FRAME");
        icons.put("TEXT_DISPLAY", "PAPER");
        icons.put("INTERACTION", "STICK");
        icons.put("MARKER", "BARRIER");
        icons.put("DROPPED_ITEM", "ITEM_FRAME");
        icons.put("ITEM", "ITEM_FRAME");
        icons.put("EXPERIENCE_ORB", "EXPERIENCE_BOTTLE");
        icons.put("XP_ORB", "EXPERIENCE_BOTTLE");
        icons.put("FALLING_BLOCK", "SAND");
        icons.put("FISHING_HOOK", "FISHING_ROD");
        icons.put("LEASH_HITCH", "LEAD");
        icons.put("LIGHTNING", "LIGHTNING_ROD");
        icons.put("LIGHTNING_BOLT", "LIGHTNING_ROD");
        icons.put("EVOKER_FANGS", "IRON_SWORD");
        icons.put("LLAMA_SPIT", "SLIME_BALL");
        icons.put("SHULKER_BULLET", "SHULKER_SHELL");
        icons.put("DRAGON_FIREBALL", "FIRE_CHARGE");
        icons.put("FIREBALL", "FIRE_CHARGE");
        icons.put("SMALL_FIREBALL", "FIRE_CHARGE");
        icons.put("WIND_CHARGE", "WIND_CHARGE");
        icons.put("BREEZE_WIND_CHARGE", "WIND_CHARGE");
        icons.put("WITHER_SKULL", "WITHER_SKELETON_SKULL");
        icons.put("PRIMED_TNT", "TNT");
        icons.put("TNT", "TNT");
        icons.put("FIREWORK", "FIREWORK_ROCKET");
        icons.put("FIREWORK_ROCKET", "FIREWORK_ROCKET");
        icons.put("THROWN_EXP_BOTTLE", "EXPERIENCE_BOTTLE");
        icons.put("EXPERIENCE_BOTTLE", "EXPERIENCE_BOTTLE");
        icons.put("SPLASH_POTION", "SPLASH_POTION");
        icons.put("POTION", "SPLASH_POTION");
        icons.put("THROWN_POTION", "SPLASH_POTION");
        icons.put("SPECTRAL_ARROW", "SPECTRAL_ARROW");
        icons.put("TRIDENT", "TRIDENT");
        icons.put("ENDER_PEARL", "ENDER_PEARL");
        icons.put("ENDER_SIGNAL", "ENDER_EYE");
        icons.put("EYE_OF_ENDER", "ENDER_EYE");
        icons.put("EYE_OF_ENDER_SIGNAL", "ENDER_EYE");
        icons.put("SNOWBALL", "SNOWBALL");
        icons.put("EGG", "EGG");
        icons.put("ARROW", "ARROW");
        icons.put("BOAT", "OAK_BOAT");
        icons.put("CHEST_BOAT", "OAK_CHEST_BOAT");
        icons.put("MINECART_COMMAND", "COMMAND_BLOCK_MINECART");
        icons.put("COMMAND_BLOCK_MINECART", "COMMAND_BLOCK_MINECART");

        // Stand-in icons for mobs
        icons.put("ENDER_DRAGON", "DRAGON_HEAD");
        icons.put("WITHER", "WITHER_SKELETON_SKULL");
        icons.put("GIANT", "ZOMBIE_HEAD");
        icons.put("ILLUSIONER", "BOW");

        return icons.get(normalized);
    }

    /**
     * Null and the air materials never count as icons, since they cannot be shown in a slot.
     */
    private static boolean isUsableIcon(Material material) {
        if (material == null) return false;
        String name = material.name();
        if (name.equals("AIR") || name.equals("CAVE_AIR") || name.equals("VOID_AIR")) return false;

        try {
            return material.isItem();
        } catch (Throwable ignored) {
            // A failing check counts as usable.
            return true;
        }
    }

    /**
     * Joins with ", "; a null or empty list shows the messages file's none text, default None.
     */
    private static String joinOrEmpty(List<String> values) {
        if (values == null || values.isEmpty()) return msg("none", "None");
        return String.join(", ", values);
    }

    private static Material safeMaterial(Material material, Material fallback) {
        return material == null ? fallback : material;
    }

    /**
     * At least one page even for an empty list; otherwise a ceiling division: 45 entries make 1
     * page, 46 make 2, 91 make 3.
     */
    private static int getPages(int size) {
        return Math.max(1, (int) Math.ceil(size / (double) PAGE_SIZE));
    }

    /**
     * Keeps a page inside 0 to pages - 1: with 2 pages, -1 gives 0 and 5 gives 1. Because getPages
     * never returns 0, the result is never negative.
     */
    private static int clampPage(int page, int pages) {
        if (page < 0) return 0;
        if (page >= pages) return pages - 1;
        return page;
    }

    /**
     * Returns the parsed value as is, zero and negatives included; only text that is not an int
     * after trimming gets the fallback. Callers reject anything at or below zero.
     */
    private static int parsePositiveInt(String raw, int fallback) {
        try {
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /**
     * Pairs arguments into token and value: placeholders("%page%", "2", "%pages%", "3") maps both
     * tokens. An odd last argument is dropped, and a repeated token keeps its last value.
     */
    private static Map<String, String> placeholders(String... values) {
        Map<String, String> map = new HashMap<>();
        if (values != null) {
            for (int i = 0; i + 1 < values.length; i += 2) map.put(values[i], values[i + 1]);
        }
        return map;
    }

    /**
     * Replaces every token in the map; a null text becomes empty and a null value removes the
     * token. HashMap order is not fixed, so the result is only well defined when no value contains
     * another token.
     */
    private static String apply(String text, Map<String, String> placeholders) {
        String result = text == null ? "" : text;
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                result = result.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return result;
    }

    /**
     * Applies the same replacements to each lore line; a null list yields an empty one.
     */
    private static List<String> apply(List<String> lines, Map<String, String> placeholders) {
        List<String> result = new ArrayList<>();
        if (lines != null) {
            for (String line : lines) result.add(apply(line, placeholders));
        }
        return result;
    }

    /**
     * Turns & codes into Minecraft color codes; null becomes an empty string, so callers need not
     * check.
     */
    private static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text == null ? "" : text);
    }
}
