// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.entity;

public enum EntityType {
    PHANTOM, ZOMBIE, SKELETON, CREEPER, COW, PIG
}
