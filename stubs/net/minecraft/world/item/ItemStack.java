// Stand-in for Minecraft's item stack: only its display name, empty when blank.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public record ItemStack(String name) {
    public static final ItemStack EMPTY = new ItemStack("");

    public boolean m_41619_() { return name.isEmpty(); }
    public Component m_41786_() { return Component.m_237113_(name); }
}
