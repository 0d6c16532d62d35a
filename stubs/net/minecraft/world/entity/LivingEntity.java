// Stand-in for Minecraft's living entity: health, absorption and the two hands.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float health = 20f;
    public float absorption;
    public ItemStack mainHand = ItemStack.EMPTY;
    public ItemStack offHand = ItemStack.EMPTY;

    public LivingEntity(EntityType type, Level level, String name) {
        super(type, level, name);
    }

    public float m_21223_() { return health; }
    public float m_6103_() { return absorption; }
    public ItemStack m_21205_() { return mainHand; }
    public ItemStack m_21206_() { return offHand; }

    /** Takes damage as the game does: absorption first, then health, never below 0. */
    public void hurt(float amount) {
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        health = Math.max(0f, health - (amount - absorbed));
    }
}
