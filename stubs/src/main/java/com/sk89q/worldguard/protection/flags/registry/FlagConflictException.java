/* Stand-in for WorldGuard/WorldEdit (not served by any reachable registry): only the members that the plugin and the stand-in server call. */
package com.sk89q.worldguard.protection.flags.registry;

public class FlagConflictException extends Exception {

    public FlagConflictException(String message) {
        super(message);
    }
}
