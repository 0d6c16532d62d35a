// Stand-in for Minecraft: the fluid tags the mod reads.
package net.minecraft.tags;

public class FluidTags {
    public static final TagKey f_13131_ = new TagKey("minecraft:water");
}
