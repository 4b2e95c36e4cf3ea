// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.potion;

public class PotionEffectType {
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("night_vision");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
