// Stand-in for Minecraft's horse (a horse, a donkey): it has an owner.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;

import net.minecraft.world.level.Level;

public class AbstractHorse extends LivingEntity implements OwnableEntity {
    private final UUID owner;

    public AbstractHorse(EntityType type, Level level, String name, UUID owner) {
        super(type, level, name);
        this.owner = owner;
    }

    @Override
    public UUID m_21805_() { return owner; }
}
