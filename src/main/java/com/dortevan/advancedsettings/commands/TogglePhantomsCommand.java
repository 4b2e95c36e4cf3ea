/*
 * Handles the togglephantoms command. A permitted player switches phantom suppression through
 * PlayerSettingsManager, and the returned state chooses between the suppressed and allowed
 * replies. PhantomSpawnListener reads this setting when it decides phantom spawns.
 */
package com.dortevan.advancedsettings.commands;

import com.dortevan.advancedsettings.AdvancedSettings;
import com.dortevan.advancedsettings.managers.PlayerSettingsManager;
import com.dortevan.advancedsettings.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TogglePhantomsCommand implements CommandExecutor {

    private final AdvancedSettings plugin;
    private final PlayerSettingsManager settingsManager;
    private final MessageUtil messages;

    public TogglePhantomsCommand(AdvancedSettings plugin, PlayerSettingsManager settingsManager) {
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

        if (!player.hasPermission("advancedsettings.togglephantoms")) {
            player.sendMessage(messages.get("no-permission"));
            return true;
        }

        // The current night-vision flag comes from NightVisionManager and is passed with the
        // toggle.
        boolean nvState = plugin.getNightVisionManager().isNightVisionEnabled(player.getUniqueId());
        // True means phantoms are now suppressed near this player, though PhantomSpawnListener
        // still lets a phantom spawn if another nearby player has suppression off.
        boolean isNowEnabled = settingsManager.togglePhantomSuppress(player.getUniqueId(), nvState);

        if (isNowEnabled) {
            player.sendMessage(messages.get("phantoms-suppressed"));
        } else {
            player.sendMessage(messages.get("phantoms-allowed"));
        }

        return true;
    }
}
