// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
