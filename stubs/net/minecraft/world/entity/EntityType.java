// Stand-in for Minecraft's entity type: its id and its display name.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public record EntityType(String id) {
    public Component m_20676_() {
        return Component.m_237113_(Character.toUpperCase(id.charAt(0)) + id.substring(1));
    }
}
