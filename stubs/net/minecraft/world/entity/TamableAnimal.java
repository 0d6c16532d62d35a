// Stand-in for Minecraft's tamable animal (a wolf, a cat): it has an owner.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity implements OwnableEntity {
    private final UUID owner;

    public TamableAnimal(EntityType type, Level level, String name, UUID owner) {
        super(type, level, name);
        this.owner = owner;
    }

    @Override
    public UUID m_21805_() { return owner; }
}
