/* Part of the stand-in Minecraft server (the real server is not rebuilt here): it runs the plugin jar and acts out console lines as players would. */
package standin;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The stand-in server: two worlds, the players that join, the plugins given on the command line
 * and a scheduler ticking 20 times a second. Every console line is acted out and followed by one
 * tick. Usage: java -jar standin-server-all.jar [--worldguard] [--placeholderapi] PLUGIN.jar...
 */
public final class StandInServer implements Server {

    private final File workDir;
    private final PrintStream out;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final StandInScheduler scheduler = new StandInScheduler(logger);
    private final StandInPluginManager pluginManager = new StandInPluginManager(logger, scheduler);
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = new ConsoleSender();
    private boolean running = true;

    /**
     * Plugins get their data folder under workDir/plugins. With worldGuard or placeholderApi, a
     * plugin of that name is present, with the stand-ins in this jar behind it.
     */
    public StandInServer(File workDir, PrintStream out, boolean worldGuard, boolean placeholderApi) {
        this.workDir = workDir;
        this.out = out;
        Bukkit.setServer(this);
        WorldGuard.reset();
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers()) logger.removeHandler(handler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        worlds.put("world", new StandInWorld("world"));
        worlds.put("world_nether", new StandInWorld("world_nether"));
        if (worldGuard) addProvidedPlugin("WorldGuard", "7.0.12-standin");
        if (placeholderApi) addProvidedPlugin("PlaceholderAPI", "2.11.6-standin");
    }

    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        StandInServer server = new StandInServer(new File("."), System.out, options.contains("--worldguard"), options.contains("--placeholderapi"));
        for (String arg : args) {
            if (!arg.startsWith("--")) server.loadPlugin(new File(arg));
        }
        server.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (server.running && (line = in.readLine()) != null) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            server.run(line);
        }
        if (server.running) server.run("stop");
    }

    private void addProvidedPlugin(String name, String version) {
        JavaPlugin plugin = new JavaPlugin() {};
        plugin.init(new PluginDescriptionFile(name, version, JavaPlugin.class.getName()), new File(workDir, "plugins/" + name));
        pluginManager.add(plugin);
    }

    /**
     * Builds the plugin from its plugin.yml in its own class loader and calls onLoad.
     */
    public void loadPlugin(File file) throws Exception {
        PluginClassLoader loader = new PluginClassLoader(file, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException(file + " has no plugin.yml");
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(workDir, "plugins/" + description.getName()));
        pluginManager.add(plugin);
        logger.info("[" + plugin.getName() + "] Loading " + plugin.getName() + " v" + description.getVersion());
        plugin.onLoad();
    }

    public void enablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins()) pluginManager.enablePlugin(plugin);
    }

    /**
     * Acts out one console line, then ticks once. A bad line is reported, not thrown.
     */
    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "join" -> join(a);
                case "cmd" -> command(sender(a[1]), line.trim().split("\\s+", 3)[2].replaceFirst("^/", ""));
                case "tab" -> tab(sender(a[1]), line.stripLeading().split("\\s+", 3)[2].replaceFirst("^/", ""));
                case "place" -> place(player(a[1]), Material.valueOf(a[2].toUpperCase()), block(a, 3, 6));
                case "break" -> breakBlock(player(a[1]), block(a, 2, 5));
                case "entity" -> entity(player(a[1]), EntityType.valueOf(a[2].toUpperCase()), block(a, 3, 6));
                case "bucket" -> bucket(player(a[1]), Material.valueOf(a[2].toUpperCase()), block(a, 3, 7), BlockFace.valueOf(a[6].toUpperCase()));
                case "flow" -> flow(block(a, 1, 7), block(a, 4, 7));
                case "click" -> click(player(a[1]), Integer.parseInt(a[2]), a.length > 3 && a[3].equalsIgnoreCase("right"));
                case "chat" -> chat(player(a[1]), line.stripLeading().split("\\s+", 3)[2]);
                case "wait" -> waitSeconds(Double.parseDouble(a[1]));
                case "block" -> out.println(block(a, 1, 4).getType());
                case "entities" -> entities();
                case "inv" -> inventory(player(a[1]));
                case "region" -> region(a);
                case "flag" -> flag(a[1], a[2], a[3], line.trim().split("\\s+", 5)[4]);
                case "disable" -> pluginManager.disablePlugin(pluginManager.getPlugin(a[1]));
                case "stop" -> stop();
                default -> out.println("Unknown console line: " + line);
            }
        } catch (RuntimeException e) {
            out.println("Cannot do '" + line + "': " + e);
        }
        scheduler.tick();
    }

    private void join(String[] a) {
        // No PlayerJoinEvent is fired, unlike a join on Bukkit; the player only appears in the map
        // at 0 64 0 of "world".
        StandInPlayer player = new StandInPlayer(a[1], new HashSet<>(Arrays.asList(a).subList(2, a.length)), new Location(world("world"), 0, 64, 0), out);
        players.put(a[1].toLowerCase(), player);
        out.println(a[1] + " joined the game");
    }

    private CommandSender sender(String name) {
        return name.equalsIgnoreCase("console") ? console : player(name);
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException("no player " + name + " has joined");
        return player;
    }

    private StandInWorld world(String name) {
        StandInWorld world = worlds.get(name);
        if (world == null) throw new IllegalArgumentException("no world " + name);
        return world;
    }

    /**
     * The block at a[from..from+2], in the world named at a[worldAt], or "world" when the line
     * names none.
     */
    private Block block(String[] a, int from, int worldAt) {
        StandInWorld world = world(a.length > worldAt ? a[worldAt] : "world");
        return world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /**
     * Lookup is by the declared command name alone, so plugin.yml aliases never match here, unlike
     * Bukkit.
     */
    private PluginCommand findCommand(String label) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin.isEnabled() && plugin instanceof JavaPlugin javaPlugin && javaPlugin.getCommand(label) != null) {
                return javaPlugin.getCommand(label);
            }
        }
        return null;
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.split("\\s+");
        PluginCommand command = findCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // The executor runs without the permission test that Bukkit's PluginCommand makes
            // before calling it.
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                // Bukkit sends the command's usage text from plugin.yml here, which is
                // "/<command>" with the label filled in by default, while this stub always sends
                // "/" plus the label.
                sender.sendMessage("/" + words[0]);
            }
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + text + "'", e);
        }
    }

    /**
     * Words are split on single spaces, so a trailing space completes an empty argument.
     */
    private void tab(CommandSender sender, String text) {
        String[] words = text.split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        // With no tab completer, Bukkit offers the names of online players that match the last
        // word, while this stub prints an empty list.
        List<String> completions = command == null || command.getTabCompleter() == null ? List.of()
                : command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        out.println("Completions: " + completions);
    }

    private <T extends Event> T call(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    private void place(StandInPlayer player, Material type, Block block) {
        player.moveTo(block.getLocation());
        Material before = block.getType();
        block.setType(type);
        if (call(new BlockPlaceEvent(block, player)).isCancelled()) {
            block.setType(before);
            out.println("Placing " + type + " was cancelled");
        }
    }

    private void breakBlock(StandInPlayer player, Block block) {
        player.moveTo(block.getLocation());
        if (call(new BlockBreakEvent(block, player)).isCancelled()) out.println("Breaking " + block.getType() + " was cancelled");
        else block.setType(Material.AIR);
    }

    private void entity(StandInPlayer player, EntityType type, Block block) {
        player.moveTo(block.getLocation());
        StandInEntity entity = ((StandInWorld) block.getWorld()).spawn(type, block.getLocation());
        if (call(new EntityPlaceEvent(entity, player)).isCancelled()) {
            entity.remove();
            out.println("Placing " + type + " was cancelled");
        }
    }

    /**
     * Water and lava buckets fill the block beside the clicked face; other buckets only fire the
     * event.
     */
    private void bucket(StandInPlayer player, Material bucket, Block clicked, BlockFace face) {
        player.moveTo(clicked.getLocation());
        if (call(new PlayerBucketEmptyEvent(player, clicked, face, bucket)).isCancelled()) {
            out.println("Emptying " + bucket + " was cancelled");
        } else if (bucket == Material.WATER_BUCKET || bucket == Material.LAVA_BUCKET) {
            clicked.getRelative(face).setType(bucket == Material.WATER_BUCKET ? Material.WATER : Material.LAVA);
        }
    }

    private void flow(Block from, Block to) {
        if (call(new BlockFromToEvent(from, to)).isCancelled()) out.println("The flow was cancelled");
        else to.setType(from.getType());
    }

    private void click(StandInPlayer player, int rawSlot, boolean right) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            out.println(player.getName() + " has no open inventory");
            return;
        }
        call(new InventoryClickEvent(view, rawSlot, right ? ClickType.RIGHT : ClickType.LEFT));
    }

    private void chat(StandInPlayer player, String message) {
        if (!call(new AsyncPlayerChatEvent(player, message)).isCancelled()) out.println("<" + player.getName() + "> " + message);
    }

    /**
     * 20 ticks a second at real speed, so the clock moves with the ticks.
     */
    private void waitSeconds(double seconds) {
        for (long i = Math.round(seconds * 20); i > 0; i--) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            scheduler.tick();
        }
    }

    private void entities() {
        for (StandInWorld world : worlds.values()) {
            for (StandInEntity entity : world.entities) {
                Location at = entity.getLocation();
                out.println(entity.getType() + " " + world.getName() + " " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
            }
        }
    }

    private void inventory(StandInPlayer player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            out.println(player.getName() + " has no open inventory");
            return;
        }
        out.println("Title: " + view.getTitle());
        Inventory top = view.getTopInventory();
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            String lore = meta == null || meta.getLore() == null ? "" : String.join(" | ", meta.getLore());
            out.println(slot + ": " + item.getType() + " \"" + (meta == null ? "" : meta.getDisplayName()) + "\" " + lore);
        }
    }

    private RegionManager regions(String world) {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world(world)));
    }

    private void region(String[] a) {
        int[] n = Arrays.stream(a, 3, 9).mapToInt(Integer::parseInt).toArray();
        regions(a[1]).addRegion(new ProtectedCuboidRegion(a[2], BlockVector3.at(n[0], n[1], n[2]), BlockVector3.at(n[3], n[4], n[5])));
        out.println("Region " + a[2] + " defined in " + a[1]);
    }

    private void flag(String world, String id, String flagName, String value) {
        ProtectedRegion region = regions(world).getRegion(id);
        Flag<?> flag = WorldGuard.getInstance().getFlagRegistry().get(flagName);
        if (region == null || flag == null) throw new IllegalArgumentException("unknown region or flag");
        setFlag(region, flag, value);
        out.println("Flag " + flag.getName() + " of " + id + " set to " + region.getFlag(flag));
    }

    private static <V> void setFlag(ProtectedRegion region, Flag<V> flag, String value) {
        region.setFlag(flag, flag.parseInput(value));
    }

    /**
     * Disables the plugins in the reverse order of loading.
     */
    private void stop() {
        out.println("Stopping the server");
        List<Plugin> loaded = new ArrayList<>(Arrays.asList(pluginManager.getPlugins()));
        for (int i = loaded.size() - 1; i >= 0; i--) pluginManager.disablePlugin(loaded.get(i));
        running = false;
    }

    @Override
    public String getVersion() {
        // This is a fixed string, while Bukkit reports the build of the running server.
        return "standin-1.0 (MC: 1.21.1)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.21.1-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The size is not checked here, unlike Bukkit, which rejects a chest size that is not a
        // multiple of 9 from 9 to 54.
        return new StandInInventory(owner, size, title);
    }

    private final class ConsoleSender implements CommandSender {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            out.println("[Console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    }
}
