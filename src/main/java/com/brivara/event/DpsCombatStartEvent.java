/*
 * Forge event for the start of a DPS combat, carrying the target's UUID fixed at construction.
 */
package com.brivara.event;

import java.util.UUID;

import net.minecraftforge.eventbus.api.Event;

public class DpsCombatStartEvent extends Event {
    private final UUID targetId;

    public DpsCombatStartEvent(UUID targetId) {
        this.targetId = targetId;
    }

    public UUID getTargetId() { return targetId; }
}
