/*
 * Handles the togglemobs command, switching a permitted player's mob suppression through
 * PlayerSettingsManager and replying with the result. When suppression turns on, the reply
 * includes the configured chunk radius within which MobSpawnListener cancels spawns.
 */
package com.dortevan.advancedsettings.commands;

import com.dortevan.advancedsettings.AdvancedSettings;
import com.dortevan.advancedsettings.managers.PlayerSettingsManager;
import com.dortevan.advancedsettings.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ToggleMobsCommand implements CommandExecutor {

    private final AdvancedSettings plugin;
    private final PlayerSettingsManager settingsManager;
    private final MessageUtil messages;

    public ToggleMobsCommand(AdvancedSettings plugin, PlayerSettingsManager settingsManager) {
        this.plugin = plugin;
        this.settingsManager = settingsManager;
        this.messages = new MessageUtil(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(messages.get("players-only"));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("advancedsettings.togglemobs")) {
            player.sendMessage(messages.get("no-permission"));
            return true;
        }

        // Read only for the reply. The default of 20 matches the one MobSpawnListener uses, so the
        // message agrees with the spawn check when the key is absent.
        int radius = plugin.getConfig().getInt("mob-suppress-chunk-radius", 20);
        // The current night-vision flag is passed along with the toggle, as in the other toggle
        // commands.
        boolean nvState = plugin.getNightVisionManager().isNightVisionEnabled(player.getUniqueId());
        boolean isNowEnabled = settingsManager.toggleMobSuppress(player.getUniqueId(), nvState);

        if (isNowEnabled) {
            // The placeholder and its value are passed as a pair, for example %radius% with "20".
            player.sendMessage(messages.get("mobs-enabled", "%radius%", String.valueOf(radius)));
        } else {
            player.sendMessage(messages.get("mobs-disabled"));
        }

        return true;
    }
}
