// Stand-in for Minecraft's NBT: any tag.
package net.minecraft.nbt;

public interface Tag {
}
