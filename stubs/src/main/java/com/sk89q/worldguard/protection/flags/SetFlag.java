/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard.protection.flags;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of values, given as a comma-separated list; each part is left as typed.
 */
public class SetFlag<T> extends Flag<Set<T>> {

    private final Flag<T> subFlag;

    public SetFlag(String name, Flag<T> subFlag) {
        super(name);
        this.subFlag = subFlag;
    }

    @Override
    public Set<T> parseInput(String input) {
        Set<T> values = new LinkedHashSet<>();
        for (String part : input.split(",")) values.add(subFlag.parseInput(part));
        return values;
    }
}
