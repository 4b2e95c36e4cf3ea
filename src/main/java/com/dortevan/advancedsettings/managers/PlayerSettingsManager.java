/*
 * Holds each player's mob-suppression, phantom-suppression and drop-confirmation flags in memory.
 * Each toggle writes a full row through DatabaseManager.savePlayer, which takes all four flags.
 * Night vision is not stored here, so callers pass its current value in. Drop confirmation is
 * stored inverted, which makes it on by default. A timestamp map supports a press-twice
 * confirmation before an item drop is allowed.
 */
package com.dortevan.advancedsettings.managers;

import com.dortevan.advancedsettings.database.DatabaseManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayerSettingsManager {

    private final DatabaseManager db;

    /**
     * Membership means the player has opted in; both suppression flags are off by default.
     */
    private final Set<UUID> mobSuppressEnabled = new HashSet<>();
    private final Set<UUID> phantomSuppressEnabled = new HashSet<>();
    /**
     * Stores the players who turned confirmation off, so a player with no entry has it on.
     */
    private final Set<UUID> confirmDropDisabled = new HashSet<>();
    /**
     * Time in milliseconds of a first drop attempt that is still waiting for its confirming second
     * attempt.
     */
    private final Map<UUID, Long> pendingDrop = new HashMap<>();

    public PlayerSettingsManager(DatabaseManager db) {
        this.db = db;
    }

    /**
     * This only adds entries, so false values leave the sets as they are; it relies on
     * unloadPlayer having cleared them beforehand.
     */
    public void loadPlayer(UUID uuid, boolean mobSuppress, boolean phantomSuppress, boolean confirmDrop) {
        if (mobSuppress) mobSuppressEnabled.add(uuid);
        if (phantomSuppress) phantomSuppressEnabled.add(uuid);
        if (!confirmDrop) confirmDropDisabled.add(uuid);
    }

    public void savePlayer(UUID uuid, boolean nightVision) {
        db.savePlayer(uuid,
                mobSuppressEnabled.contains(uuid),
                phantomSuppressEnabled.contains(uuid),
                nightVision,
                isConfirmDropEnabled(uuid));
    }

    public void unloadPlayer(UUID uuid) {
        mobSuppressEnabled.remove(uuid);
        phantomSuppressEnabled.remove(uuid);
        confirmDropDisabled.remove(uuid);
        // Also clears any pending drop, so an old timestamp cannot confirm a drop made after the
        // player rejoins.
        pendingDrop.remove(uuid);
    }

    // --- Mob suppression ---

    public boolean isMobSuppressEnabled(UUID uuid) {
        return mobSuppressEnabled.contains(uuid);
    }

    public boolean toggleMobSuppress(UUID uuid, boolean nightVision) {
        boolean newState;
        if (mobSuppressEnabled.contains(uuid)) {
            mobSuppressEnabled.remove(uuid);
            newState = false;
        } else {
            mobSuppressEnabled.add(uuid);
            newState = true;
        }
        // The new mob state is passed directly; the other flags are read from the current state.
        db.savePlayer(uuid, newState, phantomSuppressEnabled.contains(uuid), nightVision, isConfirmDropEnabled(uuid));
        return newState;
    }

    public Set<UUID> getMobSuppressPlayers() {
        return Collections.unmodifiableSet(mobSuppressEnabled);
    }

    // --- Phantom suppression ---

    public boolean isPhantomSuppressEnabled(UUID uuid) {
        return phantomSuppressEnabled.contains(uuid);
    }

    public boolean togglePhantomSuppress(UUID uuid, boolean nightVision) {
        boolean newState;
        if (phantomSuppressEnabled.contains(uuid)) {
            phantomSuppressEnabled.remove(uuid);
            newState = false;
        } else {
            phantomSuppressEnabled.add(uuid);
            newState = true;
        }
        db.savePlayer(uuid, mobSuppressEnabled.contains(uuid), newState, nightVision, isConfirmDropEnabled(uuid));
        return newState;
    }

    public Set<UUID> getPhantomSuppressPlayers() {
        return Collections.unmodifiableSet(phantomSuppressEnabled);
    }

    // --- Confirm drop ---

    public boolean isConfirmDropEnabled(UUID uuid) {
        return !confirmDropDisabled.contains(uuid);
    }

    public boolean toggleConfirmDrop(UUID uuid, boolean nightVision) {
        boolean nowOn;
        if (confirmDropDisabled.contains(uuid)) {
            confirmDropDisabled.remove(uuid);
            nowOn = true;
        } else {
            confirmDropDisabled.add(uuid);
            nowOn = false;
        }
        // nowOn is saved as the confirm-drop value, matching what isConfirmDropEnabled will now
        // return.
        db.savePlayer(uuid, mobSuppressEnabled.contains(uuid), phantomSuppressEnabled.contains(uuid), nightVision, nowOn);
        return nowOn;
    }

    // Returns true if the drop may go ahead: either confirmation is off, or this is
    // a second attempt within windowMs of the first. Otherwise records the attempt.
    public boolean handleDropAttempt(UUID uuid, long windowMs) {
        // Example with windowMs 3000: a first attempt at t=1000 is recorded and returns false. A
        // second at t=3500 (gap 2500) returns true. A second at t=5000 (gap 4000) instead records
        // 5000 and returns false, which starts a new window.
        if (!isConfirmDropEnabled(uuid)) return true;
        long now = System.currentTimeMillis();
        Long first = pendingDrop.get(uuid);
        if (first != null && now - first <= windowMs) {
            // Removing the entry means the drop after this one needs its own confirmation.
            pendingDrop.remove(uuid);
            return true;
        }
        pendingDrop.put(uuid, now);
        return false;
    }

    /**
     * Lets callers cancel a half-confirmed drop, so the next attempt starts over as a first
     * attempt.
     */
    public void clearPendingDrop(UUID uuid) {
        pendingDrop.remove(uuid);
    }
}
