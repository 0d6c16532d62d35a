// Stand-in for Minecraft's projectile: it has the entity that shot it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private final Entity owner;

    public Projectile(EntityType type, Level level, String name, Entity owner) {
        super(type, level, name);
        this.owner = owner;
    }

    public Entity m_19749_() { return owner; }
}
