/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.Map;

/**
 * A named region holding flag values. Ids are lower case.
 */
public abstract class ProtectedRegion {

    private final String id;
    private final Map<Flag<?>, Object> flags = new HashMap<>();

    protected ProtectedRegion(String id) {
        this.id = id.toLowerCase();
    }

    public String getId() {
        return id;
    }

    public abstract boolean contains(BlockVector3 position);

    @SuppressWarnings("unchecked")
    public <V> V getFlag(Flag<V> flag) {
        return (V) flags.get(flag);
    }

    public <V> void setFlag(Flag<V> flag, V value) {
        if (value == null) flags.remove(flag);
        else flags.put(flag, value);
    }
}
