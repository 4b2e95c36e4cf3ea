// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
