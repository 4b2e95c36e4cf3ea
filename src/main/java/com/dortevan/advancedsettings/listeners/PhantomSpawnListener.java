/*
 * Decides phantom spawns by the online players near them. Within a configured chunk radius in the
 * same world, one player with phantom suppression off lets the spawn through, while a spawn whose
 * nearby players all have it on is cancelled. A spawn with no player nearby is left as it was.
 * Unlike MobSpawnListener, it checks phantom spawns of any spawn reason.
 */
package com.dortevan.advancedsettings.listeners;

import com.dortevan.advancedsettings.AdvancedSettings;
import com.dortevan.advancedsettings.managers.PlayerSettingsManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class PhantomSpawnListener implements Listener {

    private final AdvancedSettings plugin;
    private final PlayerSettingsManager settingsManager;

    public PhantomSpawnListener(AdvancedSettings plugin, PlayerSettingsManager settingsManager) {
        this.plugin = plugin;
        this.settingsManager = settingsManager;
    }

    /**
     * Spawns that are already cancelled are skipped, so a cancel set elsewhere stays.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        if (event.getEntityType() != EntityType.PHANTOM) return;

        Location spawnLoc = event.getLocation();
        World world = spawnLoc.getWorld();
        if (world == null) return;

        // A separate key from the mob radius, though both default to 20.
        int chunkRadius = plugin.getConfig().getInt("phantom-suppress-chunk-radius", 20);
        int spawnChunkX = spawnLoc.getBlockX() >> 4;
        int spawnChunkZ = spawnLoc.getBlockZ() >> 4;

        // Set once a nearby player with suppression on is found; stays false when nobody is in
        // range.
        boolean shouldCancel = false;

        for (Player p : plugin.getServer().getOnlinePlayers()) {
            if (p.getWorld() != world) continue;

            int pChunkX = p.getLocation().getBlockX() >> 4;
            int pChunkZ = p.getLocation().getBlockZ() >> 4;

            int dx = Math.abs(spawnChunkX - pChunkX);
            int dz = Math.abs(spawnChunkZ - pChunkZ);

            // The same square chunk test as for mobs: with radius 20, a spawn in chunk (0,0)
            // counts a player in chunk (-20,20) but not one in (21,0).
            if (dx <= chunkRadius && dz <= chunkRadius) {
                // If ANY nearby player wants phantoms allowed, allow the spawn
                if (!settingsManager.isPhantomSuppressEnabled(p.getUniqueId())) {
                    event.setCancelled(false);
                    return;
                }
                shouldCancel = true;
            }
        }

        if (shouldCancel) {
            event.setCancelled(true);
        }
    }
}
