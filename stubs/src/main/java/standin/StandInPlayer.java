/* Part of the stand-in Minecraft server (the real server is not rebuilt here): it runs the plugin jar and acts out console lines as players would. */
package standin;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * A player with the permissions given at join. Messages are printed as "[NAME] text".
 */
final class StandInPlayer extends StandInEntity implements Player {

    private final String name;
    private final Set<String> permissions;
    private final PrintStream out;
    private final Inventory own = new StandInInventory(null, 36, "Inventory");
    private InventoryView view;

    StandInPlayer(String name, Set<String> permissions, Location location, PrintStream out) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), EntityType.PLAYER, location);
        this.name = name;
        this.permissions = permissions;
        this.out = out;
    }

    void moveTo(Location location) {
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the exact strings given at join count here, unlike Bukkit, where operator status,
        // permission defaults and attached permissions also decide.
        return permissions.contains(permission);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        String title = inventory instanceof StandInInventory opened ? opened.title : "Chest";
        view = new View(inventory, own, this, title);
        out.println(name + " opened \"" + title + "\"");
        return view;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public void closeInventory() {
        // This only forgets the view, while Bukkit also fires InventoryCloseEvent, which this stub
        // never does.
        view = null;
    }

    private record View(Inventory getTopInventory, Inventory getBottomInventory, HumanEntity getPlayer, String getTitle) implements InventoryView {
    }
}
