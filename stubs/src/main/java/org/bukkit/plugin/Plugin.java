// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();
}
