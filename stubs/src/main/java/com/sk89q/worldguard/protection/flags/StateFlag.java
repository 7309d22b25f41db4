/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW, DENY
    }

    /**
     * The default only matters to WorldGuard's own protection checks, which the stand-in does not
     * make.
     */
    public StateFlag(String name, boolean def) {
        super(name);
    }

    /**
     * "allow" or "deny", in any case.
     */
    @Override
    public State parseInput(String input) {
        return State.valueOf(input.trim().toUpperCase());
    }
}
