// Stand-in for the Bukkit API: only the members the plug-in or the stand-in server calls.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final String shown;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
            boolean icon) {
        this.type = type;
        this.shown = type + " duration=" + (duration == -1 ? "infinite" : duration) + " amplifier=" + amplifier
                + " ambient=" + ambient + " particles=" + particles + " icon=" + icon;
    }

    public PotionEffectType getType() {
        return type;
    }

    @Override
    public String toString() {
        return shown;
    }
}
