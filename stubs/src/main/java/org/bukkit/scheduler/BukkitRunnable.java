// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, -1);
    }
}
