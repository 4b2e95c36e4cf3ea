// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit;

public class Location {
    private final World world;
    private final double x;
    private final double z;

    public Location(World world, double x, double z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }
}
