// Stand-in for Minecraft's entity: an id, a name, a type, the level it is in and the movement state
// the game sets. Its UUID is derived from its name, so every run gives the same ids.
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

public class Entity {
    private final UUID uuid;
    private final String name;
    private final EntityType type;
    private final Level level;
    public float f_19789_;
    public boolean onGround = true;
    public boolean inWater;
    public boolean inLava;
    public boolean passenger;
    public boolean sprinting;

    public Entity(EntityType type, Level level, String name) {
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.name = name;
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() { return uuid; }
    public Component m_7755_() { return Component.m_237113_(name); }
    public EntityType m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public boolean m_20096_() { return onGround; }
    public boolean m_20069_() { return inWater; }
    public boolean m_20077_() { return inLava; }
    public boolean m_20159_() { return passenger; }
    public boolean m_20142_() { return sprinting; }

    /** Whether the eyes are in the tagged fluid: only water is simulated, and then the whole body is in it. */
    public boolean m_204029_(TagKey tag) {
        return tag == FluidTags.f_13131_ && inWater;
    }
}
