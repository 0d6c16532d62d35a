/*
 * Keeps one entity's damage hits as timestamped records plus running totals, and gives a
 * trailing-window DPS from those records. Each public method is synchronized on the tracker, so a
 * hit, a prune or a read never interleaves with another on the same instance. Records are appended
 * in time order and pruned lazily, both by cleanup() and at the start of getDps(). After a prune,
 * maxSingleDamage covers only the records still kept, while totalDamage, hitCount and
 * criticalCount keep every hit since the last reset().
 */
package com.brivara.damage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntityDamageTracker {

    private final String entityName;
    private final int tauSeconds;
    private final long recordExpiryMs;

    private final List<DamageRecord> records = new ArrayList<>();
    private float totalDamage;
    private int hitCount;
    private int criticalCount;
    private float maxSingleDamage;
    private long lastDamageTime;

    public EntityDamageTracker(String entityName, int tauSeconds, long recordExpiryMs) {
        this.entityName = entityName;
        // Clamping the window to at least one second keeps the division in getDps() away from
        // zero. A non-positive expiry falls back to 30 seconds.
        this.tauSeconds = Math.max(1, tauSeconds);
        this.recordExpiryMs = recordExpiryMs > 0 ? recordExpiryMs : 30000;
    }

    public synchronized void addDamage(float damage, String sourceName, boolean critical) {
        long now = System.currentTimeMillis();
        records.add(new DamageRecord(damage, now, sourceName, critical));
        totalDamage += damage;
        hitCount++;
        if (critical) criticalCount++;
        if (damage > maxSingleDamage) maxSingleDamage = damage;
        lastDamageTime = now;
    }

    private void cleanupExpiredRecords() {
        long cutoff = System.currentTimeMillis() - recordExpiryMs;
        // Fast path: records are appended in time order, so if the oldest record has not expired
        // none have.
        if (!records.isEmpty() && records.get(0).getTimestamp() >= cutoff) return;

        Iterator<DamageRecord> it = records.iterator();
        while (it.hasNext()) {
            if (it.next().getTimestamp() < cutoff) it.remove();
        }
        // The maximum is rebuilt from the surviving records, because the largest hit may just have
        // been dropped.
        maxSingleDamage = 0;
        for (DamageRecord r : records) {
            if (r.getDamage() > maxSingleDamage) maxSingleDamage = r.getDamage();
        }
    }

    /**
     * Prune expired records without computing DPS.
     */
    public synchronized void cleanup() {
        cleanupExpiredRecords();
    }

    /**
     * Sum of the damage inside the trailing tauSeconds window, divided by tauSeconds.
     */
    public synchronized float getDps() {
        cleanupExpiredRecords();
        long now = System.currentTimeMillis();
        // For example, with tauSeconds 5, a hit of 10 two seconds ago and a hit of 15 seven
        // seconds ago, only the 10 is summed, giving 10 / 5 = 2.
        long cutoff = now - tauSeconds * 1000L;
        float sum = 0;
        // Sum records within window (iterate from newest to oldest, break at cutoff)
        for (int i = records.size() - 1; i >= 0; i--) {
            DamageRecord r = records.get(i);
            // Records are in time order, so the first one older than the cutoff ends the scan.
            if (r.getTimestamp() < cutoff) break;
            sum += r.getDamage();
        }
        return sum / tauSeconds;
    }

    public synchronized boolean isActive(long combatTimeoutMs) {
        // After reset() lastDamageTime is 0, so the tracker reads as inactive for any timeout
        // shorter than the current epoch time.
        return System.currentTimeMillis() - lastDamageTime < combatTimeoutMs;
    }

    public synchronized void reset() {
        records.clear();
        totalDamage = 0;
        hitCount = 0;
        criticalCount = 0;
        maxSingleDamage = 0;
        lastDamageTime = 0;
    }

    // Getters (synchronized so reads never see fields mid-update)
    public synchronized String getEntityName() { return entityName; }
    public synchronized float getTotalDamage() { return totalDamage; }
    public synchronized int getHitCount() { return hitCount; }
    public synchronized int getCriticalCount() { return criticalCount; }
    public synchronized float getMaxSingleDamage() { return maxSingleDamage; }
    public synchronized long getLastDamageTime() { return lastDamageTime; }
}
