package com.dortevan.advancedsettings.utils;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the texts the plugin sends from config.yml, under messages.<key>, so a server owner can
 * change each of them.
 */
public class MessageUtil {

    private final JavaPlugin plugin;

    public MessageUtil(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A key missing from config.yml is sent as it is.
     */
    public String get(String key) {
        return plugin.getConfig().getString("messages." + key, key);
    }

    public String get(String key, String placeholder, String value) {
        return get(key).replace(placeholder, value);
    }
}
