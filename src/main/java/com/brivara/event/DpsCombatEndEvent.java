/*
 * Forge event marking the end of a DPS combat, carrying only a manual flag fixed at construction.
 */
package com.brivara.event;

import net.minecraftforge.eventbus.api.Event;

public class DpsCombatEndEvent extends Event {
    private final boolean manual;

    public DpsCombatEndEvent(boolean manual) {
        this.manual = manual;
    }

    public boolean isManual() { return manual; }
}
