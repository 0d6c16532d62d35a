// Stand-in for Minecraft's thrown trident, an arrow-like projectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(Level level, String name, Entity owner) {
        super(new EntityType("trident"), level, name, owner, false);
    }
}
