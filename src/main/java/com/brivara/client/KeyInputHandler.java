/*
 * Turns key presses and mouse clicks on the game's event bus into HUD and reset actions. Both
 * input events lead to one handler, which does nothing while the client field it tests is
 * non-null, and otherwise tests each mapping once. The HUD key flips visibility and shows a status
 * message, the reset key sends a reset packet to the server and confirms it, and the dropdown key
 * flips the collapse flag.
 */
package com.brivara.client;

import com.brivara.network.NetworkHandler;
import com.brivara.network.ResetDpsPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class KeyInputHandler {

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        handleInputs();
    }

    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton.Post event) {
        // Mouse buttons are handled too, so a mapping rebound to a mouse button still works.
        handleInputs();
    }

    private static void handleInputs() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null)
            return;

        if (KeyBindings.TOGGLE_HUD.m_90859_()) {
            HudRenderer.toggleHud();
            // With no player, the toggle still happens but no message is shown.
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(
                        HudRenderer.isShowHud()
                                ? Component.m_237113_("§a[DPS] HUD 已显示")
                                : Component.m_237113_("§7[DPS] HUD 已隐藏"),
                        true);
            }
        }

        if (KeyBindings.RESET_STATS.m_90859_()) {
            // The confirmation is shown right after sending, without waiting for any reply from
            // the server.
            NetworkHandler.INSTANCE.sendToServer(new ResetDpsPacket());
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(
                        Component.m_237113_("§e[DPS] 数据已重置"),
                        true);
            }
        }

        // N 键（或用户配置的键）→ 切换展开/收起
        if (KeyBindings.TOGGLE_DROPDOWN.m_90859_()) {
            // Only the collapse flag changes; HudRenderer applies it on its next frame.
            HudRenderer.toggleDropdown();
        }
    }
}
