// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
