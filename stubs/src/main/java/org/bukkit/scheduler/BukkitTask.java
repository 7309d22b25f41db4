/* Stand-in for the Bukkit server API (not served by any reachable registry): only the members that the plugin, XSeries and the stand-in server call. */
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
