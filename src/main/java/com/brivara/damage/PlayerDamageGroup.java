/*
 * Bundles one player's own damage tracker with a tracker per minion, keyed by minion UUID, and
 * merges them into group-wide figures. Counts and totals are sums over all trackers, the maximum
 * hit and last hit time are the largest values found, and isActive is true if any one tracker is
 * active. DpsManager writes hits into a group, sweeps it with cleanupInactiveMinions, and clears
 * it with reset when a new combat period starts. The minion map is concurrent, so these
 * aggregations can iterate it while other calls add or remove minions.
 */
package com.brivara.damage;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerDamageGroup {

    private final UUID playerId;
    private final String playerName;
    private final EntityDamageTracker playerTracker;
    private final Map<UUID, EntityDamageTracker> minionTrackers = new ConcurrentHashMap<>();
    private final int tauSeconds;
    private final long recordExpiryMs;

    public PlayerDamageGroup(UUID playerId, String playerName, int tauSeconds, long recordExpiryMs) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.tauSeconds = tauSeconds;
        this.recordExpiryMs = recordExpiryMs;
        this.playerTracker = new EntityDamageTracker(playerName, tauSeconds, recordExpiryMs);
    }

    public void recordPlayerDamage(float damage, String sourceName, boolean critical) {
        playerTracker.addDamage(damage, sourceName, critical);
    }

    public void recordMinionDamage(UUID minionId, String minionName, float damage,
                                   String sourceName, boolean critical) {
        // The name is taken only on a minion's first hit, and each minion tracker uses the group's
        // window and expiry.
        minionTrackers.computeIfAbsent(minionId,
                id -> new EntityDamageTracker(minionName, tauSeconds, recordExpiryMs))
                .addDamage(damage, sourceName, critical);
    }

    // ====== Aggregations ======

    public float getTotalDamage() {
        float total = playerTracker.getTotalDamage();
        for (EntityDamageTracker t : minionTrackers.values()) total += t.getTotalDamage();
        return total;
    }

    /**
     * Each tracker's own trailing-window rate is summed here. This differs from
     * DpsManager.combatDps, which averages over the time since combat started.
     */
    public float getDps() {
        float total = playerTracker.getDps();
        for (EntityDamageTracker t : minionTrackers.values()) total += t.getDps();
        return total;
    }

    public int getTotalHitCount() {
        int count = playerTracker.getHitCount();
        for (EntityDamageTracker t : minionTrackers.values()) count += t.getHitCount();
        return count;
    }

    public int getTotalCriticalCount() {
        int count = playerTracker.getCriticalCount();
        for (EntityDamageTracker t : minionTrackers.values()) count += t.getCriticalCount();
        return count;
    }

    public float getMaxSingleDamage() {
        float max = playerTracker.getMaxSingleDamage();
        for (EntityDamageTracker t : minionTrackers.values())
            if (t.getMaxSingleDamage() > max) max = t.getMaxSingleDamage();
        return max;
    }

    public boolean isActive(long combatTimeoutMs) {
        if (playerTracker.isActive(combatTimeoutMs)) return true;
        for (EntityDamageTracker t : minionTrackers.values())
            if (t.isActive(combatTimeoutMs)) return true;
        return false;
    }

    public long getLastDamageTime() {
        long last = playerTracker.getLastDamageTime();
        for (EntityDamageTracker t : minionTrackers.values())
            if (t.getLastDamageTime() > last) last = t.getLastDamageTime();
        return last;
    }

    public void cleanupInactiveMinions(long combatTimeoutMs) {
        Iterator<Map.Entry<UUID, EntityDamageTracker>> it = minionTrackers.entrySet().iterator();
        while (it.hasNext()) {
            EntityDamageTracker t = it.next().getValue();
            // Removing an idle minion also drops its damage from getTotalDamage. For example, a
            // minion with 40 damage whose last hit was 20 s ago, under a 15 s timeout, is removed
            // and the group total falls by 40.
            if (!t.isActive(combatTimeoutMs)) it.remove();
            else t.cleanup(); // prune expired records of active minions
        }
        // The player's own tracker is never removed. Only its expired records are pruned.
        playerTracker.cleanup();
    }

    public void reset() {
        // The player tracker is cleared but kept, so the group's id and name survive a new combat
        // period.
        playerTracker.reset();
        minionTrackers.clear();
    }

    // ====== Getters ======

    public UUID getPlayerId() { return playerId; }
    public String getPlayerName() { return playerName; }
    public EntityDamageTracker getPlayerTracker() { return playerTracker; }
    /**
     * This is a read-only view of the live map, so minions added or removed later show up in it.
     */
    public Collection<EntityDamageTracker> getMinionTrackers() {
        return Collections.unmodifiableCollection(minionTrackers.values());
    }
    public Map<UUID, EntityDamageTracker> getMinionTrackerMap() {
        // This is a copy taken at call time, so later minions are missing from it. Its values are
        // still the live tracker objects.
        return Collections.unmodifiableMap(new HashMap<>(minionTrackers));
    }
}
