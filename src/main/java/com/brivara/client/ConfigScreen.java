/*
 * Provides a settings screen where the HUD position and scale are edited by dragging a scaled
 * mock-up of the panel, plus buttons for the ranking count and the minion-side DPS toggle. Working
 * values are copied from ClientConfig and Config in the constructor. The press, drag and release
 * handlers move or resize the mock-up. saveAndClose clamps the position to the screen, writes
 * everything back, saves both specs and notifies HudRenderer before returning to the parent. Scale
 * and ranking count are written to config while they change, whereas position and the toggle are
 * written only on save.
 */
package com.brivara.client;

import com.brivara.config.ClientConfig;
import com.brivara.config.Config;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * DPS Meter 配置界面。
 * 提供 HUD 位置/缩放调整、最大排行条数设置。
 */
public class ConfigScreen extends Screen {

    /**
     * Unscaled mock-up size in pixels; the on-screen size is these values times hudScale, e.g.
     * 220×92 at 1.0 becomes 330×138 at 1.5.
     */
    private static final int PREVIEW_BASE_W = 220;
    private static final int PREVIEW_BASE_H = 92;
    private static final int PREVIEW_LINE_H = 10;
    private static final int PREVIEW_PAD = 6;
    private static final int PREVIEW_BAR_H = 6;
    /**
     * Side of the square resize grip in the mock-up's bottom-right corner, in screen pixels and
     * not multiplied by hudScale.
     */
    private static final int HANDLE_SIZE = 12;

    private final Screen parent;

    private int hudX;
    private int hudY;
    private double hudScale;
    private boolean dragging;
    private boolean resizing;
    /**
     * Cursor offset from hudX/hudY at press time, so the grabbed point stays under the cursor
     * instead of the corner snapping to it.
     */
    private int dragOffX;
    private int dragOffY;
    private Component message;
    private int maxRankings;
    private boolean showMinionSideDps;

    public ConfigScreen(Screen parent) {
        super(Component.m_237115_("gui.brivara.config.title"));
        this.parent = parent;
        this.hudX = ClientConfig.HUD_X.get();
        this.hudY = ClientConfig.HUD_Y.get();
        this.hudScale = ClientConfig.HUD_SCALE.get();
        this.maxRankings = Config.getMaxRankings();
        this.showMinionSideDps = Config.isShowMinionSideDps();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        // The extents follow hudScale truncated to int, e.g. scale 0.75 gives 165×69.
        int pw = (int) (PREVIEW_BASE_W * hudScale);
        int ph = (int) (PREVIEW_BASE_H * hudScale);
        int px = hudX;
        int py = hudY;

        drawPreview(g, px, py, pw, ph);

        // The grip covers the last HANDLE_SIZE pixels of each side, e.g. at scale 1.0 it spans
        // (px+208, py+80) to (px+220, py+92).
        int hx = px + pw - HANDLE_SIZE;
        int hy = py + ph - HANDLE_SIZE;
        fill(g, hx, hy, px + pw, py + ph, 0xAA7C5CFF);
        drawCenteredString(g, this.f_96547_, "○", hx + HANDLE_SIZE / 2, hy + 2, 0xFF333333);

        // This is the same rectangle as the grip test in m_6375_, so the hint appears exactly
        // where a press starts resizing.
        boolean hoverHandle = mouseX >= hx && mouseX <= px + pw && mouseY >= hy && mouseY <= py + ph;
        if (hoverHandle) {
            drawCenteredString(g, this.f_96547_, "↔ ↕", hx + HANDLE_SIZE / 2, hy - 10, 0xFFFFFF);
        }

        String xLabel = Component.m_237115_("gui.brivara.config.hud_x").getString() + ": " + hudX;
        String yLabel = Component.m_237115_("gui.brivara.config.hud_y").getString() + ": " + hudY;
        String sLabel = Component.m_237115_("gui.brivara.config.hud_scale").getString()
                + ": " + String.format("%.2f", hudScale);
        String rankLabel = Component.m_237115_("gui.brivara.config.max_rankings").getString()
                + ": " + maxRankings;

        // Rows are placed from the screen bottom. The rank label at h-54 sits between the - and +
        // buttons, whose row spans h-64 to h-44.
        int infoY = this.f_96544_ - 120;
        drawCenteredString(g, this.f_96547_, xLabel + "  " + yLabel + "  " + sLabel, this.f_96543_ / 2, infoY, 0xFFFFFF);
        drawCenteredString(g, this.f_96547_, rankLabel, this.f_96543_ / 2, this.f_96544_ - 54, 0xFFFFFF);

        if (message != null) {
            drawCenteredString(g, this.f_96547_, message.getString(), this.f_96543_ / 2, infoY - 20, 0xFFAA00);
        }

        // The superclass call comes last, so whatever it draws lands over the preview and labels.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private int previewH() {
        return (int) (PREVIEW_BASE_H * hudScale);
    }

    private void drawPreview(GuiGraphics g, int x, int y, int w, int h) {
        // The pose is given the mock-up origin and hudScale before drawing, and the body below
        // uses unscaled coordinates from (0, 0) to PREVIEW_BASE_W by PREVIEW_BASE_H.
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0.0F);
        pose.m_85841_((float) hudScale, (float) hudScale, 1F);

        fill(g, 0, 0, PREVIEW_BASE_W, PREVIEW_BASE_H, 0x66000000);
        fill(g, 0, 0, PREVIEW_BASE_W, 1, 0x445B8DEF);

        int tx = PREVIEW_PAD;
        int ty = PREVIEW_PAD;
        g.m_280488_(this.f_96547_, Component.m_237115_("gui.brivara.player").getString(),
                tx + 5, ty, 0xFFA78BFA);
        ty += PREVIEW_LINE_H + 2;

        // Each sample row is a text line followed by a bar and advances ty by 20. Starting at 18,
        // the rows fill y 18 to 74 and the hint lands at 79, inside the 92-pixel base height.
        for (int i = 0; i < 3; i++) {
            g.m_280488_(this.f_96547_, "Player " + (i + 1) + "  12.3k  45.6k",
                    tx + 5, ty, 0xFFCCCCCC);
            ty += PREVIEW_LINE_H;
            fill(g, tx, ty, tx + 154, ty + PREVIEW_BAR_H, 0xAA7C5CFF);
            ty += PREVIEW_LINE_H;
        }

        // The count is maxRankings minus the three sample rows, with a minimum of 1; e.g. 10 gives
        // 7 and 2 gives 1.
        String drop = "展开 ▼ " + Math.max(1, maxRankings - 3);
        g.m_280488_(this.f_96547_, drop, tx + 10, ty + 1, 0xFFA78BFA);

        pose.m_85849_();
    }

    // ==================== Interaction ====================

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 starts a drag or resize; any other button goes straight to the superclass.
        if (button != 0) return super.m_6375_(mx, my, button);

        int pw = (int) (PREVIEW_BASE_W * hudScale);
        int ph = previewH();
        int px = hudX;
        int py = hudY;

        int hx = px + pw - HANDLE_SIZE;
        int hy = py + ph - HANDLE_SIZE;
        // The grip test must come before the body test because the grip lies inside the body
        // rectangle; in the other order, a press on the grip would move the panel instead of
        // resizing it.
        if (mx >= hx && mx <= px + pw && my >= hy && my <= py + ph) {
            resizing = true;
            return true;
        }

        if (mx >= px && mx <= px + pw && my >= py && my <= py + ph) {
            dragging = true;
            dragOffX = (int) mx - hudX;
            dragOffY = (int) my - hudY;
            return true;
        }

        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (resizing) {
            // Only horizontal motion changes the scale: dx is divided by the base width, so 22
            // pixels to the right adds 0.1, and the result is clamped to [0.3, 2.0]. Each step
            // writes HUD_SCALE and triggers a HudRenderer relayout.
            hudScale = Math.max(0.3, Math.min(2.0, hudScale + dx / PREVIEW_BASE_W));
            ClientConfig.HUD_SCALE.set(hudScale);
            HudRenderer.recalcLayout();
            return true;
        }
        if (dragging) {
            // While dragging, the position is only kept non-negative; the right and bottom limits
            // are applied in saveAndClose.
            hudX = Math.max(0, (int) mx - dragOffX);
            hudY = Math.max(0, (int) my - dragOffY);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Releasing button 0 ends both modes, so the next press decides afresh between moving and
        // resizing.
        if (button == 0) {
            dragging = false;
            resizing = false;
        }
        return super.m_6348_(mx, my, button);
    }

    // ==================== Buttons ====================

    @Override
    protected void m_7856_() {
        // Buttons are laid out from the bottom: save and cancel at h-40, the -/+ pair at h-64, and
        // the minion toggle at h-88. Cancel returns to parent without writing position or toggle.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.brivara.config.save"), b -> saveAndClose())
                .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 40, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> this.f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ / 2 + 10, this.f_96544_ - 40, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> changeMaxRankings(-1))
                .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 64, 20, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> changeMaxRankings(1))
                .m_252987_(this.f_96543_ / 2 + 80, this.f_96544_ - 64, 20, 20).m_253136_());

        this.m_142416_(Button.m_253074_(buildMinionToggleLabel(), b -> {
            // Only the local copy flips and the label is rebuilt; Config receives the value in
            // saveAndClose.
            showMinionSideDps = !showMinionSideDps;
            b.m_93666_(buildMinionToggleLabel());
        }).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 88, 200, 20).m_253136_());
    }

    private Component buildMinionToggleLabel() {
        String state = showMinionSideDps
                ? Component.m_237115_("gui.brivara.config.on").getString()
                : Component.m_237115_("gui.brivara.config.off").getString();
        return Component.m_237113_(Component.m_237115_("gui.brivara.config.show_minion_side_dps").getString() + ": " + state);
    }

    private void changeMaxRankings(int delta) {
        // The value is clamped to 1..50, so 50 plus 1 stays 50. It is written to Config at once,
        // then HudRenderer's dropdown is reset.
        maxRankings = Math.max(1, Math.min(50, maxRankings + delta));
        Config.setMaxRankings(maxRankings);
        HudRenderer.resetDropdown();
    }

    private void saveAndClose() {
        // Keeps the whole panel on screen at the chosen scale. For example, width 427 at scale 1.5
        // gives a panel width of 330 and maxX 97, so hudX 150 is stored as 97. A panel wider than
        // the screen gives maxX 0.
        int maxX = Math.max(0, this.f_96543_ - (int) (PREVIEW_BASE_W * hudScale));
        int maxY = Math.max(0, this.f_96544_ - previewH());
        ClientConfig.HUD_X.set(Math.max(0, Math.min(hudX, maxX)));
        ClientConfig.HUD_Y.set(Math.max(0, Math.min(hudY, maxY)));
        ClientConfig.HUD_SCALE.set(hudScale);
        Config.setShowMinionSideDps(showMinionSideDps);
        // Both specs are saved after all values are set, and then HudRenderer is told to relayout
        // and reset its position before the parent is shown.
        ClientConfig.SPEC.save();
        Config.SPEC.save();
        HudRenderer.recalcLayout();
        HudRenderer.resetPosition();
        this.f_96541_.m_91152_(parent);
    }

    private static void fill(GuiGraphics g, int x1, int y1, int x2, int y2, int c) {
        g.m_280509_(x1, y1, x2, y2, c);
    }

    private static void drawCenteredString(GuiGraphics g, Font f, String t, int x, int y, int c) {
        g.m_280137_(f, t, x, y, c);
    }

    @Override
    public void m_7379_() {
        // Like cancel, this returns to parent without writing the position or the minion toggle;
        // any scale or ranking changes were already written.
        this.f_96541_.m_91152_(parent);
    }
}
