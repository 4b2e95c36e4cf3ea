// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.command;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
