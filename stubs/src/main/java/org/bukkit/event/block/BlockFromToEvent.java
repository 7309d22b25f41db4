/* Stand-in for the Bukkit server API (not served by any reachable registry): only the members that the plugin, XSeries and the stand-in server call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Fluid about to flow from one block into another.
 */
public class BlockFromToEvent extends Event {

    private final Block block;
    private final Block to;

    public BlockFromToEvent(Block block, Block to) {
        this.block = block;
        this.to = to;
    }

    public Block getBlock() {
        return block;
    }

    public Block getToBlock() {
        return to;
    }
}
