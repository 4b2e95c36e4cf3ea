/*
 * Keeps night vision on for players who have it enabled after two events that strip potion
 * effects: a totem resurrection and drinking milk. Each handler checks NightVisionManager and
 * schedules a reapply one tick later, which is skipped if the player has logged off by then.
 */
package com.dortevan.advancedsettings.listeners;

import com.dortevan.advancedsettings.managers.NightVisionManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class NightVisionListener implements Listener {

    private final NightVisionManager nightVisionManager;

    public NightVisionListener(NightVisionManager nightVisionManager) {
        this.nightVisionManager = nightVisionManager;
    }

    /**
     * MONITOR with ignoreCancelled means this handler sees only resurrections that actually go
     * ahead, after other handlers have decided.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTotemPop(EntityResurrectEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!nightVisionManager.isNightVisionEnabled(player.getUniqueId())) return;

        // Delayed by one tick because the effects are cleared after the event handlers run, so an
        // immediate reapply would be wiped.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.isOnline()) {
                    nightVisionManager.reapplyIfEnabled(player);
                }
            }
        }.runTaskLater(JavaPlugin.getProvidingPlugin(NightVisionListener.class), 1L);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDrinkMilk(PlayerItemConsumeEvent event) {
        if (event.getItem().getType() != Material.MILK_BUCKET) return;

        Player player = event.getPlayer();
        if (!nightVisionManager.isNightVisionEnabled(player.getUniqueId())) return;

        // The task is scheduled for the plugin whose class loader loaded this class, found through
        // getProvidingPlugin because this listener holds no plugin reference.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.isOnline()) {
                    nightVisionManager.reapplyIfEnabled(player);
                }
            }
        }.runTaskLater(JavaPlugin.getProvidingPlugin(NightVisionListener.class), 1L);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Removal from memory is handled by PlayerConnectionListener.
        // No action needed here.
    }
}
