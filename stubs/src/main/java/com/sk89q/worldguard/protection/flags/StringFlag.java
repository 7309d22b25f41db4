/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard.protection.flags;

public class StringFlag extends Flag<String> {

    public StringFlag(String name) {
        super(name);
    }

    @Override
    public String parseInput(String input) {
        return input;
    }
}
