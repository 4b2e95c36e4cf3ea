package com.dortevan.advancedsettings.database;

import com.dortevan.advancedsettings.AdvancedSettings;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Stores one row of toggles per player in a SQLite file in the plugin's data folder. SQL failures
 * are logged and never stop the server.
 */
public class DatabaseManager {

    private final AdvancedSettings plugin;
    private Connection connection;

    public DatabaseManager(AdvancedSettings plugin) {
        this.plugin = plugin;
    }

    public void connect() {
        try {
            plugin.getDataFolder().mkdirs();
            File file = new File(plugin.getDataFolder(), "players.db");
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS player_settings ("
                        + "uuid TEXT PRIMARY KEY, mob_suppress INTEGER NOT NULL, phantom_suppress INTEGER NOT NULL, "
                        + "night_vision INTEGER NOT NULL, confirm_drop INTEGER NOT NULL)");
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not open the settings database", e);
        }
    }

    public void disconnect() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not close the settings database", e);
        }
    }

    /**
     * Gives the player's stored row, or null when there is none.
     */
    public PlayerData loadPlayer(UUID uuid) {
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT mob_suppress, phantom_suppress, night_vision, confirm_drop FROM player_settings WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            try (ResultSet row = statement.executeQuery()) {
                if (!row.next()) return null;
                return new PlayerData(row.getBoolean(1), row.getBoolean(2), row.getBoolean(3), row.getBoolean(4));
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load settings of " + uuid, e);
            return null;
        }
    }

    public void savePlayer(UUID uuid, boolean mobSuppress, boolean phantomSuppress, boolean nightVision, boolean confirmDrop) {
        try (PreparedStatement statement = connection.prepareStatement(
                "INSERT OR REPLACE INTO player_settings VALUES (?, ?, ?, ?, ?)")) {
            statement.setString(1, uuid.toString());
            statement.setBoolean(2, mobSuppress);
            statement.setBoolean(3, phantomSuppress);
            statement.setBoolean(4, nightVision);
            statement.setBoolean(5, confirmDrop);
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save settings of " + uuid, e);
        }
    }

    public record PlayerData(boolean mobSuppress, boolean phantomSuppress, boolean nightVision, boolean confirmDrop) {
    }
}
