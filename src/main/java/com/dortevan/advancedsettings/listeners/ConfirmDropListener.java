/*
 * Makes item drops need confirmation. Each drop attempt goes to PlayerSettingsManager with a
 * two-second window, and a drop it rejects is cancelled with a prompt to drop again. Pending drop
 * state is cleared when the player leaves.
 */
package com.dortevan.advancedsettings.listeners;

import com.dortevan.advancedsettings.AdvancedSettings;
import com.dortevan.advancedsettings.managers.PlayerSettingsManager;
import com.dortevan.advancedsettings.utils.MessageUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConfirmDropListener implements Listener {

    private final AdvancedSettings plugin;
    private final PlayerSettingsManager settingsManager;
    private final MessageUtil messages;

    /**
     * Milliseconds, so 2000 gives two seconds for the repeat drop.
     */
    private static final long WINDOW_MS = 2000L;

    public ConfirmDropListener(AdvancedSettings plugin, PlayerSettingsManager settingsManager) {
        this.plugin = plugin;
        this.settingsManager = settingsManager;
        this.messages = new MessageUtil(plugin);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        Player player = event.getPlayer();

        boolean shouldDrop = settingsManager.handleDropAttempt(player.getUniqueId(), WINDOW_MS);

        if (!shouldDrop) {
            // Cancelling leaves the item with the player; drops that are already cancelled never
            // reach this handler because of ignoreCancelled.
            event.setCancelled(true);
            player.sendMessage(messages.get("confirmdrop-press-again"));
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        settingsManager.clearPendingDrop(event.getPlayer().getUniqueId());
    }
}
