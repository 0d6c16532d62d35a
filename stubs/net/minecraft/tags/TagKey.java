// Stand-in for Minecraft: the id of a tag, such as the water fluids.
package net.minecraft.tags;

public record TagKey(String id) {}
