/*
 * Holds one damage event's amount, timestamp, source name and critical flag in final fields with
 * no setters. Instances cannot change after construction, so holders can share them without
 * copying.
 */
package com.brivara.damage;

/**
 * Immutable record of a single damage event.
 */
public final class DamageRecord {
    private final float damage;
    private final long timestamp;
    private final String sourceName;
    private final boolean isCritical;

    public DamageRecord(float damage, long timestamp, String sourceName, boolean isCritical) {
        this.damage = damage;
        this.timestamp = timestamp;
        this.sourceName = sourceName;
        this.isCritical = isCritical;
    }

    public float getDamage() { return damage; }
    public long getTimestamp() { return timestamp; }
    public String getSourceName() { return sourceName; }
    public boolean isCritical() { return isCritical; }
}
