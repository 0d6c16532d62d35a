/*
 * Immutable Forge event holding one damage record: target, attacker and its name, optional owner,
 * amount, source name and critical flag. The fields are in the same order DamageEventListener
 * passes them to DpsManager.recordDamage.
 */
package com.brivara.event;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraftforge.eventbus.api.Event;

// 伤害记录事件
public class DpsDamageEvent extends Event {
    private final UUID targetId;
    private final UUID attackerId;
    private final String attackerName;
    private final UUID ownerId;
    private final float damage;
    private final String sourceName;
    private final boolean isCritical;

    /**
     * ownerId is the only argument allowed to be null, covering damage with no owner found.
     */
    public DpsDamageEvent(UUID targetId, UUID attackerId, String attackerName, @Nullable UUID ownerId, float damage, String sourceName, boolean isCritical) {
        this.targetId = targetId;
        this.attackerId = attackerId;
        this.attackerName = attackerName;
        this.ownerId = ownerId;
        this.damage = damage;
        this.sourceName = sourceName;
        this.isCritical = isCritical;
    }

    public UUID getTargetId() { return targetId; }
    public UUID getAttackerId() { return attackerId; }
    public String getAttackerName() { return attackerName; }
    @Nullable public UUID getOwnerId() { return ownerId; }
    public float getDamage() { return damage; }
    public String getSourceName() { return sourceName; }
    public boolean isCritical() { return isCritical; }
}
