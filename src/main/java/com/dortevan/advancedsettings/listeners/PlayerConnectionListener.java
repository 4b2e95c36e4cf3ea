/*
 * Moves per-player settings between the database and memory. On join, and from onEnable for
 * players already online, the stored record is loaded into both managers; on quit the settings are
 * saved and then unloaded from both managers.
 */
package com.dortevan.advancedsettings.listeners;

import com.dortevan.advancedsettings.AdvancedSettings;
import com.dortevan.advancedsettings.database.DatabaseManager;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerConnectionListener implements Listener {

    private final AdvancedSettings plugin;

    public PlayerConnectionListener(AdvancedSettings plugin) {
        this.plugin = plugin;
    }

    /**
     * LOWEST runs this before join handlers at higher priorities, so the player's settings are in
     * memory by the time those run.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        loadPlayer(plugin, player.getUniqueId(), player);
    }

    /**
     * MONITOR makes the save run after the other quit handlers.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // Save settings before removing from memory
        plugin.getPlayerSettingsManager().savePlayer(uuid, plugin.getNightVisionManager().isNightVisionEnabled(uuid));
        plugin.getPlayerSettingsManager().unloadPlayer(uuid);
        plugin.getNightVisionManager().unloadPlayer(uuid);
    }

    public static void loadPlayer(AdvancedSettings plugin, UUID uuid, Player player) {
        DatabaseManager.PlayerData data = plugin.getDatabaseManager().loadPlayer(uuid);
        // With no stored record, nothing is loaded into either manager.
        if (data != null) {
            plugin.getPlayerSettingsManager().loadPlayer(uuid, data.mobSuppress(), data.phantomSuppress(), data.confirmDrop());
            plugin.getNightVisionManager().loadPlayer(uuid, data.nightVision());

            // Night vision is reapplied only when it is enabled and the player is online; the null
            // check covers callers that pass no Player object.
            if (data.nightVision() && player != null && player.isOnline()) {
                plugin.getNightVisionManager().reapplyIfEnabled(player);
            }
        }
    }
}
