/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.Map;

/**
 * Flags by lower-case name; a taken name is a conflict.
 */
public class SimpleFlagRegistry implements FlagRegistry {

    private final Map<String, Flag<?>> flags = new HashMap<>();

    @Override
    public void register(Flag<?> flag) throws FlagConflictException {
        String name = flag.getName().toLowerCase();
        if (flags.containsKey(name)) throw new FlagConflictException("A flag already exists by the name " + name);
        flags.put(name, flag);
    }

    @Override
    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase());
    }
}
