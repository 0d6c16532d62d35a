/*
 * Declares the client HUD settings (x and y offsets in pixels, scale factor) with bounded ranges
 * and mirrors them into static fields on each matching config event. The getters read only those
 * fields, so they return 0 until the first event for this spec arrives.
 */
package com.brivara.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientConfig {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue HUD_X = BUILDER
            .comment("HUD horizontal offset from left (pixels)")
            .defineInRange("hud_x", 10, 0, 5000);

    public static final ForgeConfigSpec.IntValue HUD_Y = BUILDER
            .comment("HUD vertical offset from top (pixels)")
            .defineInRange("hud_y", 10, 0, 5000);

    public static final ForgeConfigSpec.DoubleValue HUD_SCALE = BUILDER
            .comment("HUD scale factor")
            .defineInRange("hud_scale", 0.7, 0.3, 2.0);

    /**
     * Statics initialise in textual order, so any define placed below this line would not be part
     * of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    // Cached values
    private static int hudX;
    private static int hudY;
    private static double hudScale;

    public static int getHudX() { return hudX; }
    public static int getHudY() { return hudY; }
    public static double getHudScale() { return hudScale; }

    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        // Config events arrive for every config of the mod, so the spec identity check stops other
        // configs from overwriting these values.
        if (event.getConfig().getSpec() == SPEC) {
            hudX = HUD_X.get();
            hudY = HUD_Y.get();
            hudScale = HUD_SCALE.get();
        }
    }
}
