// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Delay and period are in ticks; a period below 1 runs the task once. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
