/*
 * Cancels natural spawns of hostile mobs other than phantoms when the spawn lies within a
 * configured chunk radius of an online player in the same world who has mob suppression enabled.
 * Only players in the settings manager's suppression set are checked, and the first match cancels
 * the event. Distance is measured per axis on chunk coordinates, so the area covered is a square.
 */
package com.dortevan.advancedsettings.listeners;

import com.dortevan.advancedsettings.AdvancedSettings;
import com.dortevan.advancedsettings.managers.PlayerSettingsManager;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class MobSpawnListener implements Listener {

    private final AdvancedSettings plugin;
    private final PlayerSettingsManager settingsManager;

    /**
     * Spawns from spawners, eggs, breeding or commands carry other reasons, so this listener skips
     * them.
     */
    private static final Set<CreatureSpawnEvent.SpawnReason> NATURAL_REASONS = EnumSet.of(
        CreatureSpawnEvent.SpawnReason.NATURAL,
        CreatureSpawnEvent.SpawnReason.CHUNK_GEN,
        CreatureSpawnEvent.SpawnReason.DEFAULT
    );

    public MobSpawnListener(AdvancedSettings plugin, PlayerSettingsManager settingsManager) {
        this.plugin = plugin;
        this.settingsManager = settingsManager;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        if (!NATURAL_REASONS.contains(event.getSpawnReason())) return;

        // Only hostile mobs extend Monster
        if (!(event.getEntity() instanceof Monster)) return;

        // Phantoms are handled by PhantomSpawnListener
        if (event.getEntityType() == EntityType.PHANTOM) return;

        Location spawnLoc = event.getLocation();
        World world = spawnLoc.getWorld();
        if (world == null) return;

        int chunkRadius = plugin.getConfig().getInt("mob-suppress-chunk-radius", 20);
        // Shifting right by 4 floors a block coordinate to its chunk, negatives included: block x
        // -37 becomes chunk -3.
        int spawnChunkX = spawnLoc.getBlockX() >> 4;
        int spawnChunkZ = spawnLoc.getBlockZ() >> 4;

        // Only check players who have mob suppression enabled
        for (UUID uuid : settingsManager.getMobSuppressPlayers()) {
            Player p = plugin.getServer().getPlayer(uuid);
            if (p == null || !p.isOnline() || p.getWorld() != world) continue;

            int pChunkX = p.getLocation().getBlockX() >> 4;
            int pChunkZ = p.getLocation().getBlockZ() >> 4;

            int dx = Math.abs(spawnChunkX - pChunkX);
            int dz = Math.abs(spawnChunkZ - pChunkZ);

            // Both axes must be within the radius, which gives a square 2r+1 chunks wide. With r
            // 20, spawn chunk (5,-3) and player chunk (25,10) give dx 20 and dz 13 and cancel the
            // spawn; player chunk x 26 would not.
            if (dx <= chunkRadius && dz <= chunkRadius) {
                event.setCancelled(true);
                return;
            }
        }
    }
}
