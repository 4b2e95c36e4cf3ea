/*
 * Handles the toggleconfirmdrop command, letting a permitted player switch drop confirmation on or
 * off through PlayerSettingsManager and replying with the new state. Console senders and players
 * without the permission get a message, and nothing changes.
 */
package com.dortevan.advancedsettings.commands;

import com.dortevan.advancedsettings.AdvancedSettings;
import com.dortevan.advancedsettings.managers.PlayerSettingsManager;
import com.dortevan.advancedsettings.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ToggleConfirmDropCommand implements CommandExecutor {

    private final AdvancedSettings plugin;
    private final PlayerSettingsManager settingsManager;
    private final MessageUtil messages;

    public ToggleConfirmDropCommand(AdvancedSettings plugin, PlayerSettingsManager settingsManager) {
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

        if (!player.hasPermission("advancedsettings.toggleconfirmdrop")) {
            player.sendMessage(messages.get("no-permission"));
            return true;
        }

        // The toggle also takes the player's current night-vision flag, read here from
        // NightVisionManager through the plugin, so that flag is handed over together with the
        // change.
        boolean nvState = plugin.getNightVisionManager().isNightVisionEnabled(player.getUniqueId());
        boolean isNowOn = settingsManager.toggleConfirmDrop(player.getUniqueId(), nvState);

        if (isNowOn) {
            player.sendMessage(messages.get("confirmdrop-enabled"));
        } else {
            player.sendMessage(messages.get("confirmdrop-disabled"));
        }

        // Returning true on every path keeps Bukkit from printing the usage text.
        return true;
    }
}
