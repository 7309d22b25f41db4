/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard.protection.flags;

/**
 * A named region setting with a value of type T.
 */
public abstract class Flag<T> {

    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The value a command argument stands for.
     */
    public abstract T parseInput(String input);
}
