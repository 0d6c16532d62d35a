/*
 * Defines three client key mappings that share one category and registers them when the mod event
 * bus fires its key-mapping registration event. Each mapping applies only in game and defaults to
 * a keyboard key; KeyInputHandler checks them on input events.
 */
package com.brivara.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KeyBindings {

    /**
     * Category translation key shared by all three mappings.
     */
    public static final String CATEGORY = "category.brivara";

    /**
     * The first string is the mapping's translation key, and the number is a GLFW key code.
     */
    public static final KeyMapping TOGGLE_HUD = new KeyMapping(
            "key.brivara.toggle_hud",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            72, // 默认 H 键
            CATEGORY);

    public static final KeyMapping RESET_STATS = new KeyMapping(
            "key.brivara.reset_stats",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            48, // 默认 0 键
            CATEGORY);

    public static final KeyMapping TOGGLE_DROPDOWN = new KeyMapping(
            "key.brivara.toggle_dropdown",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            78, // 默认 N 键，用户可在设置中修改
            CATEGORY);

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Registers all three mappings in one place; a mapping left out of this list would not
        // reach the game.
        event.register(TOGGLE_HUD);
        event.register(RESET_STATS);
        event.register(TOGGLE_DROPDOWN);
    }
}
