/*
 * Handles the nv command. A player holding the nightvision permission toggles their night vision
 * through NightVisionManager and is told the new state; console senders and players without the
 * permission get a message instead.
 */
package com.dortevan.advancedsettings.commands;

import com.dortevan.advancedsettings.managers.NightVisionManager;
import com.dortevan.advancedsettings.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class NightVisionCommand implements CommandExecutor {

    private final NightVisionManager nightVisionManager;
    private final MessageUtil messages;

    public NightVisionCommand(JavaPlugin plugin, NightVisionManager nightVisionManager) {
        this.nightVisionManager = nightVisionManager;
        this.messages = new MessageUtil(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders such as the console have no night vision to toggle, so they only get
        // the players-only text.
        if (!(sender instanceof Player)) {
            sender.sendMessage(messages.get("players-only"));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("advancedsettings.nightvision")) {
            player.sendMessage(messages.get("no-permission"));
            return true;
        }

        boolean isNowEnabled = nightVisionManager.toggleNightVision(player);

        if (isNowEnabled) {
            player.sendMessage(messages.get("nv-enabled"));
        } else {
            player.sendMessage(messages.get("nv-disabled"));
        }

        // Returning true on every path, including the early exits, keeps Bukkit from printing the
        // command's usage text.
        return true;
    }
}
