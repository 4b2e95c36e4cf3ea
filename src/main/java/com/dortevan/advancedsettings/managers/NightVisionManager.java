/*
 * Tracks which players have night vision switched on and keeps the effect in place for them.
 * Toggling a player updates an in-memory UUID set, adds or removes the potion effect, and saves
 * the new state through the plugin's PlayerSettingsManager. startReapplyTask schedules a repeating
 * job that gives the effect back to online members who have lost it, and cancelTask stops that
 * job.
 */
package com.dortevan.advancedsettings.managers;

import com.dortevan.advancedsettings.AdvancedSettings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class NightVisionManager {

    private final AdvancedSettings plugin;
    /**
     * Being in the set means night vision is enabled; any UUID not in it counts as off.
     */
    private final Set<UUID> nightVisionPlayers = new HashSet<>();
    /**
     * Null until startReapplyTask runs; cancelTask sets it back to null.
     */
    private BukkitTask reapplyTask;

    public NightVisionManager(AdvancedSettings plugin) {
        this.plugin = plugin;
    }

    public void loadPlayer(UUID uuid, boolean enabled) {
        if (enabled) {
            nightVisionPlayers.add(uuid);
        }
    }

    public void unloadPlayer(UUID uuid) {
        nightVisionPlayers.remove(uuid);
    }

    public boolean isNightVisionEnabled(UUID uuid) {
        return nightVisionPlayers.contains(uuid);
    }

    public boolean toggleNightVision(Player player) {
        UUID uuid = player.getUniqueId();
        boolean nowOn;
        if (nightVisionPlayers.contains(uuid)) {
            nightVisionPlayers.remove(uuid);
            player.removePotionEffect(PotionEffectType.NIGHT_VISION);
            nowOn = false;
        } else {
            nightVisionPlayers.add(uuid);
            applyNightVision(player);
            nowOn = true;
        }
        // The settings manager reads the mob, phantom and confirm-drop flags from its own state,
        // so only the night vision value is passed in.
        plugin.getPlayerSettingsManager().savePlayer(uuid, nowOn);
        return nowOn;
    }

    public void reapplyToAll() {
        for (UUID uuid : nightVisionPlayers) {
            Player player = plugin.getServer().getPlayer(uuid);
            if (player != null && player.isOnline()) {
                PotionEffect current = player.getPotionEffect(PotionEffectType.NIGHT_VISION);
                // The effect is added only when none is present, so an existing night vision
                // effect is left as it is, whatever its duration or level.
                if (current == null) {
                    applyNightVision(player);
                }
            }
        }
    }

    /**
     * Unlike reapplyToAll, this adds the effect even if one is already active.
     */
    public void reapplyIfEnabled(Player player) {
        if (nightVisionPlayers.contains(player.getUniqueId())) {
            applyNightVision(player);
        }
    }

    // Duration -1 makes the effect infinite; particles and ambient off, icon shown
    private void applyNightVision(Player player) {
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.NIGHT_VISION,
                -1,
                0,
                false,
                false,
                true
        ));
    }

    public Set<UUID> getNightVisionPlayers() {
        // A read-only view, so later changes to the set show through it.
        return Collections.unmodifiableSet(nightVisionPlayers);
    }

    public void startReapplyTask() {
        // The same value is used as the initial delay and as the period. At the usual 20 ticks per
        // second, the default of 10 ticks runs the check every half second.
        long interval = plugin.getConfig().getLong("nightvision-reapply-interval-ticks", 10L);
        reapplyTask = plugin.getServer().getScheduler().runTaskTimer(
                plugin,
                this::reapplyToAll,
                interval,
                interval
        );
    }

    public void cancelTask() {
        // The null check lets this be called before the task is started, or called more than once.
        if (reapplyTask != null) {
            reapplyTask.cancel();
            reapplyTask = null;
        }
    }
}
