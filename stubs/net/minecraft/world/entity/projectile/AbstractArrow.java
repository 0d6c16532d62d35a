// Stand-in for Minecraft's arrow: a projectile that may be a critical arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractArrow extends Projectile {
    private final boolean critArrow;

    public AbstractArrow(EntityType type, Level level, String name, Entity owner, boolean critArrow) {
        super(type, level, name, owner);
        this.critArrow = critArrow;
    }

    public boolean m_36792_() { return critArrow; }
}
