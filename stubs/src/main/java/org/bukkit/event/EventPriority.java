// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.event;

/** Handlers are called in this order. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
