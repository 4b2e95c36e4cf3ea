/*
 * Boots and shuts down the plugin. On enable it prepares the default config, opens the database,
 * builds the settings and night-vision managers, wires four commands and five listeners to them,
 * starts the night-vision reapply task and loads settings for players already online. On disable
 * it saves each online player's settings, stops the task and closes the database. The getters hand
 * the shared managers to code that holds only the plugin, such as PlayerConnectionListener.
 */
package com.dortevan.advancedsettings;

import com.dortevan.advancedsettings.commands.NightVisionCommand;
import com.dortevan.advancedsettings.commands.ToggleConfirmDropCommand;
import com.dortevan.advancedsettings.commands.ToggleMobsCommand;
import com.dortevan.advancedsettings.commands.TogglePhantomsCommand;
import com.dortevan.advancedsettings.database.DatabaseManager;
import com.dortevan.advancedsettings.listeners.ConfirmDropListener;
import com.dortevan.advancedsettings.listeners.MobSpawnListener;
import com.dortevan.advancedsettings.listeners.NightVisionListener;
import com.dortevan.advancedsettings.listeners.PhantomSpawnListener;
import com.dortevan.advancedsettings.listeners.PlayerConnectionListener;
import com.dortevan.advancedsettings.managers.NightVisionManager;
import com.dortevan.advancedsettings.managers.PlayerSettingsManager;

import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class AdvancedSettings extends JavaPlugin {

    /**
     * Set in onEnable and null until then; onDisable checks the database and night-vision fields
     * for null before using them.
     */
    private DatabaseManager databaseManager;
    private PlayerSettingsManager playerSettingsManager;
    private NightVisionManager nightVisionManager;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only if none is there yet, so an
        // existing file is not overwritten.
        saveDefaultConfig();

        // The database is connected before the settings manager that is built on it.
        databaseManager = new DatabaseManager(this);
        databaseManager.connect();

        playerSettingsManager = new PlayerSettingsManager(databaseManager);
        nightVisionManager = new NightVisionManager(this);

        // Each name must be declared in plugin.yml, because getCommand returns null for a command
        // that is not.
        getCommand("togglemobs").setExecutor(new ToggleMobsCommand(this, playerSettingsManager));
        getCommand("nv").setExecutor(new NightVisionCommand(this, nightVisionManager));
        getCommand("togglephantoms").setExecutor(new TogglePhantomsCommand(this, playerSettingsManager));
        getCommand("toggleconfirmdrop").setExecutor(new ToggleConfirmDropCommand(this, playerSettingsManager));

        getServer().getPluginManager().registerEvents(new MobSpawnListener(this, playerSettingsManager), this);
        getServer().getPluginManager().registerEvents(new NightVisionListener(nightVisionManager), this);
        getServer().getPluginManager().registerEvents(new PhantomSpawnListener(this, playerSettingsManager), this);
        getServer().getPluginManager().registerEvents(new ConfirmDropListener(this, playerSettingsManager), this);
        getServer().getPluginManager().registerEvents(new PlayerConnectionListener(this), this);

        nightVisionManager.startReapplyTask();

        // Players already online when the plugin enables, for example after a reload, fire no join
        // event, so their settings are loaded here once every manager and listener exists.
        getServer().getOnlinePlayers().forEach(p ->
            PlayerConnectionListener.loadPlayer(this, p.getUniqueId(), p)
        );

        getLogger().info("AdvancedSettings enabled!");
    }

    @Override
    public void onDisable() {
        // Save all online players to DB before shutting down
        getServer().getOnlinePlayers().forEach(p -> {
            UUID uuid = p.getUniqueId();
            playerSettingsManager.savePlayer(uuid, nightVisionManager.isNightVisionEnabled(uuid));
        });

        if (nightVisionManager != null) {
            nightVisionManager.cancelTask();
        }

        // Disconnecting comes after the saves above, so they run against an open connection.
        if (databaseManager != null) {
            databaseManager.disconnect();
        }

        getLogger().info("AdvancedSettings disabled.");
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public PlayerSettingsManager getPlayerSettingsManager() {
        return playerSettingsManager;
    }

    public NightVisionManager getNightVisionManager() {
        return nightVisionManager;
    }
}
