/*
 * Draws a client-side damage-per-second table over the game screen after each GUI render, using a
 * snapshot read under the ClientDataManager lock. Until the first data arrives it shows a waiting
 * panel. After that it sizes columns to the widest nonzero row, gives each damaging player a
 * target slot in animMap, and eases row positions, row alpha and the panel height toward their
 * targets each frame, using the measured frame time. Layout sizes follow the HUD scale config and
 * are refreshed when it changes; the position is read from config on the first frame and clamped
 * to the screen on every frame.
 */
package com.brivara.client;

import com.brivara.config.ClientConfig;
import com.brivara.config.Config;
import com.brivara.network.SyncDpsPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class HudRenderer {

    /**
     * Flipped by toggleHud; while false, onRenderGui returns before any config read or drawing.
     */
    private static boolean showHud = true;
    /**
     * When false and there are more entries than the configured maximum, only the first maxRank
     * entries are placed; toggleDropdown flips it and resetDropdown clears it.
     */
    private static boolean showAll = false;

    /**
     * Requested top-left corner of the panel, loaded lazily from config; each draw clamps it so
     * the panel keeps PAD spare on the right and bottom, then raises negatives to 0.
     */
    private static int offsetX = 0;
    private static int offsetY = 0;

    // ── 颜色 ──
    private static final int COLOR_BG = 0x66000000;
    private static final int COLOR_BORDER_TOP = 0x445B8DEF;
    private static final int COLOR_HEADER = 0xFFA78BFA;
    private static final int COLOR_TEXT = 0xFFCCCCCC;
    /**
     * The bar colours contribute only their low 24 bits; drawBarWithAlpha puts the row's fade
     * alpha in the top byte instead.
     */
    private static final int COLOR_BAR_BG = 0x33000000;
    private static final int COLOR_BAR_FILL = 0xAA7C5CFF;
    private static final int COLOR_BAR_TEXT = 0xFFFFFFFF;

    /**
     * Index i stands for a factor of 1000^i in formatSI; the last entry caps the division, so
     * larger values stay in that unit with a bigger mantissa.
     */
    private static final String[] SI_PREFIXES = { "", "k", "M", "G", "T", "P", "E" };

    // ── 动画映射（玩家 UUID → 动画状态）──
    private static final Map<UUID, AnimatedEntry> animMap = new ConcurrentHashMap<>();
    /**
     * Nanosecond timestamp of the previous panel frame; 0 means there is none yet, so the first
     * frame assumes 0.016 s.
     */
    private static long lastFrameTime = 0;

    // ── 逐帧展开塌缩 ──
    private static double currentPanelH = 0;
    /**
     * currentPanelH moves this fraction of its remaining gap per 1/60 s of frame time, capped at
     * 1; a currentPanelH of 0 makes the next frame snap straight to the target.
     */
    private static final double PANEL_ANIM_SPEED = 0.6;

    // ── 缩放 ──
    private static float scale;
    /**
     * These are derived from scale in recalcLayout, and every pixel size in this class scales from
     * them.
     */
    private static int LINE_HEIGHT;
    private static int PAD;
    private static int BAR_HEIGHT;

    /**
     * Set by ensurePositionLoaded after its one config read; resetPosition reads the config again
     * without checking it.
     */
    private static boolean positionLoaded = false;

    /**
     * Reads the HUD scale config. For example, scale = 1.5 gives LINE_HEIGHT 15, PAD 9 and BAR_HEIGHT
     * 13. scale = 0.5 gives PAD 3 and BAR_HEIGHT 4, with LINE_HEIGHT held at the floor of 9.
     */
    public static void recalcLayout() {
        scale = ClientConfig.HUD_SCALE.get().floatValue();
        LINE_HEIGHT = Math.max((int) (10 * scale), 9);
        PAD = (int) (6 * scale);
        BAR_HEIGHT = (int) (9 * scale);
    }

    static {
        // Runs once at class load, so the sizes exist before the first frame; checkScaleChanged
        // keeps them current after that.
        recalcLayout();
    }

    // ════════════════════════════
    // 渲染入口
    // ════════════════════════════
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!showHud)
            return;

        // Layout is refreshed before anything is measured, so a scale change in config applies on
        // the same frame.
        checkScaleChanged();
        ensurePositionLoaded();

        Minecraft mc = Minecraft.m_91087_();
        // Both checks skip drawing for this frame; the second is the same non-null test
        // KeyInputHandler makes before reading keys.
        if (mc.f_91066_.f_92063_)
            return;
        if (mc.f_91080_ != null)
            return;

        ClientDataManager data = ClientDataManager.getInstance();
        List<SyncDpsPacket.PlayerEntry> entries;
        boolean hasReceivedData;
        boolean idle;
        boolean showProgressBar;
        // The four reads share one synchronized block on the manager, so any writer locking the
        // same object cannot change them partway; all drawing below runs outside the lock.
        synchronized (data) {
            entries = data.getEntries();
            hasReceivedData = data.hasReceivedData();
            idle = data.isIdle();
            showProgressBar = data.showProgressBar();
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // ── 等待数据（仅在从未收到任何数据包时显示） ──
        if (!hasReceivedData) {
            renderConnecting(graphics, screenWidth, screenHeight);
            return;
        }

        renderDpsPanel(graphics, entries, showProgressBar, screenWidth, screenHeight, idle);
    }

    // ════════════════════════════
    // 连接提示
    // ════════════════════════════
    private static void renderConnecting(GuiGraphics graphics, int screenWidth, int screenHeight) {
        // The waiting panel has a fixed width of 180 scaled pixels, 270 at scale 1.5, and is
        // clamped to the screen like the DPS panel.
        int panelW = (int) (180 * scale);
        int x = Math.min(offsetX, screenWidth - panelW - PAD);
        int y = Math.min(offsetY, screenHeight - LINE_HEIGHT - 2 * PAD - PAD);
        if (x < 0)
            x = 0;
        if (y < 0)
            y = 0;

        // One text line plus 2 scaled pixels, padded on both sides: 6 + 10 + 2 + 6 = 24 at scale
        // 1.
        int h = PAD + LINE_HEIGHT + (int) (2 * scale) + PAD;
        drawPanelBackground(graphics, x, y, panelW, h);
        drawText(graphics, Component.m_237115_("gui.brivara.waiting").getString(), x + PAD, y + PAD, COLOR_HEADER);
    }

    // ════════════════════════════
    // 位置懒加载
    // ════════════════════════════
    private static void ensurePositionLoaded() {
        // Reads the config only on the first rendered frame; later config edits reach offsetX and
        // offsetY only through resetPosition.
        if (!positionLoaded) {
            offsetX = ClientConfig.HUD_X.get();
            offsetY = ClientConfig.HUD_Y.get();
            positionLoaded = true;
        }
    }

    // ════════════════════════════
    // 缩放重新计算
    // ════════════════════════════
    private static void checkScaleChanged() {
        float newScale = ClientConfig.HUD_SCALE.get().floatValue();
        // A change above 0.001 triggers recalcLayout, which rereads the config and resets every
        // derived size.
        if (Math.abs(newScale - scale) > 0.001f) {
            scale = newScale;
            recalcLayout();
        }
    }

    // ════════════════════════════
    // DPS 面板
    // ════════════════════════════
    private static void renderDpsPanel(GuiGraphics graphics, List<SyncDpsPacket.PlayerEntry> entries,
            boolean showProgressBar, int screenWidth, int screenHeight, boolean idle) {
        // Measures the columns, then either draws a header-only panel when idle, or places,
        // animates and draws one row per damaging player, followed by an expand/collapse hint when
        // entries exceed the configured maximum.
        Font font = Minecraft.m_91087_().f_91062_;

        // ── 动态面板宽度 ──
        int colGap1 = (int) (8 * scale);
        int colGap2 = (int) (12 * scale);

        // The translated header widths are the minimum column widths, so a list with no damage
        // still gets a full header.
        String hName = Component.m_237115_("gui.brivara.player").getString();
        String hDps = Component.m_237115_("gui.brivara.stat_dps").getString();
        String hDmg = Component.m_237115_("gui.brivara.total_damage").getString();

        int nameW = font.m_92895_(hName);
        int dpsW = font.m_92895_(hDps);
        int dmgW = font.m_92895_(hDmg);

        // 只计算有伤害的玩家的列宽（排除0值）
        if (!idle) {
            // Column widths start at the header widths and grow to the widest nonzero value. At scale
            // = 1, a name column 60 px wide puts the DPS column at 68.
            for (SyncDpsPacket.PlayerEntry e : entries) {
                if (e.totalDamage <= 0f)
                    continue; // 排除0值
                int nw = font.m_92895_(e.playerName);
                if (nw > nameW)
                    nameW = nw;
                int dw = font.m_92895_(formatSI(e.dps));
                if (dw > dpsW)
                    dpsW = dw;
                int mw = font.m_92895_(formatSI(e.totalDamage));
                if (mw > dmgW)
                    dmgW = mw;
            }
        }

        // col1 and col2 are x offsets from the text start; with nameW 60, dpsW 30 and dmgW 40 at
        // scale 1, col1 = 68, col2 = 68 + 30 + 12 = 110 and panelW = 110 + 40 + 12 = 162.
        int col1 = nameW + colGap1;
        int col2 = col1 + dpsW + colGap2;
        int panelW = col2 + dmgW + 2 * PAD;

        // ── 行高 ──
        int progGap = showProgressBar ? (int) (2 * scale) + 1 : 0;
        int progH = showProgressBar ? BAR_HEIGHT : 0;
        int rowGap = showProgressBar ? (int) (3 * scale) : (int) (1 * scale);
        // This uses the same row geometry as updateAnimations, so the two must change together. At
        // scale = 1 a row is 10 + 3 + 9 + 3 = 25 px with bars and 10 + 1 = 11 px without.
        int rowH = LINE_HEIGHT + progGap + progH + rowGap;
        // Header band height: one line plus 4 scaled pixels, 14 at scale 1; it is stored as a
        // double but is always a whole number.
        double hdrH = LINE_HEIGHT + (int) (4 * scale);

        // ── 帧时间 ──
        long now = System.nanoTime();
        // Seconds since the previous panel frame. The speeds below multiply dt by 60, so one frame
        // at 60 fps moves the fraction given by each speed constant, and slower frames move
        // further, up to the cap of 1.
        double dt = lastFrameTime > 0 ? (now - lastFrameTime) / 1e9 : 0.016;
        lastFrameTime = now;

        // When idle, every row is sent toward alpha 0 and the panel shrinks to the header alone;
        // rows are still animated and pruned, but none are drawn in this branch.
        if (idle) {
            cleanupAnimMap(Collections.emptyList());
            updateAnimations(Collections.emptyList(), showProgressBar);
            animateRows(dt);

            double targetPanelH = PAD + hdrH + PAD;
            // A zero height means there was no earlier frame or a reset happened, so the panel
            // starts at its target instead of growing from nothing.
            if (currentPanelH == 0)
                currentPanelH = targetPanelH;
            // At dt = 1/60 the panel covers 60% of the remaining gap, for example going from 40
            // toward 26 to 31.6; with dt of 1/36 s or more it reaches the target at once.
            double panelSpeed = Math.min(1.0, PANEL_ANIM_SPEED * dt * 60);
            currentPanelH += (targetPanelH - currentPanelH) * panelSpeed;
            // The floor keeps at least the header while easing, and ceil rounds a fractional
            // height up.
            int panelH = Math.max(PAD + (int) hdrH + PAD, (int) Math.ceil(currentPanelH));

            // With screenWidth 400, panelW 162, PAD 6 and offsetX 300, ox becomes 400 - 162 - 6 =
            // 232; a negative result on a tiny screen is then raised to 0.
            int ox = Math.min(offsetX, screenWidth - panelW - PAD);
            int oy = Math.min(offsetY, screenHeight - panelH - PAD);
            if (ox < 0)
                ox = 0;
            if (oy < 0)
                oy = 0;

            drawPanelBackground(graphics, ox, oy, panelW, panelH);
            int tx = ox + PAD, ty = oy + PAD;
            drawText(graphics, hName, tx, ty, COLOR_HEADER);
            drawText(graphics, hDps, tx + col1, ty, COLOR_HEADER);
            drawText(graphics, hDmg, tx + col2, ty, COLOR_HEADER);
            return;
        }

        // Uses the full entry list, so only players gone or at zero damage fade here; rows hidden
        // by collapsing are faded in updateAnimations.
        cleanupAnimMap(entries);

        // ── 检查是否有非零伤害玩家 ──
        boolean hasValidData = entries.stream().anyMatch(e -> e.totalDamage > 0f);
        // Returning here also skips the height and position updates, so currentPanelH keeps its
        // last value for the next frame that has damage.
        if (!hasValidData)
            return; // 仅在完全没有伤害数据时隐藏

        int maxRank = Config.getMaxRankings();
        boolean collapsed = !showAll;
        boolean hasMore = entries.size() > maxRank;
        // subList keeps the incoming order, so the first maxRank entries stay visible; players cut
        // off get target alpha 0 in updateAnimations and fade out.
        List<SyncDpsPacket.PlayerEntry> displayEntries = (hasMore && collapsed)
                ? entries.subList(0, maxRank)
                : entries;

        // Targets are set before animateRows so this frame already eases toward them.
        updateAnimations(displayEntries, showProgressBar);
        animateRows(dt);

        // ── 遍历 animMap 计算实际显示高度（考虑淡入淡出） ──
        double displayedH = 0;
        // The content height is the lowest bottom among visible rows, each shrunk by its alpha, so
        // a fading row pulls the panel up gradually; a row at y 25 with rowH 25 and alpha 0.4 ends
        // at 35.
        for (AnimatedEntry ae : animMap.values()) {
            if (ae.currentAlpha <= 0.005f)
                continue;
            double cardBottom = ae.y + rowH * ae.currentAlpha;
            if (cardBottom > displayedH)
                displayedH = cardBottom;
        }

        // With hasMore, one line plus rowGap is added for the hint. At scale 1 with two full rows
        // and bars: 6 + 14 + 50 + 12 = 82.
        double contentH = PAD + hdrH + displayedH + PAD * 2;
        if (hasMore)
            contentH += LINE_HEIGHT + rowGap;

        if (currentPanelH == 0)
            currentPanelH = contentH;
        double panelSpeed = Math.min(1.0, PANEL_ANIM_SPEED * dt * 60);
        currentPanelH += (contentH - currentPanelH) * panelSpeed;
        // The floor keeps room for the header and its padding while the height eases.
        int panelH = Math.max(PAD + (int) hdrH + PAD * 2, (int) Math.ceil(currentPanelH));

        int x = Math.min(offsetX, screenWidth - panelW - PAD);
        int y = Math.min(offsetY, screenHeight - panelH - PAD);
        if (x < 0)
            x = 0;
        if (y < 0)
            y = 0;

        // ── 面板 ──
        drawPanelBackground(graphics, x, y, panelW, panelH);
        int tx = x + PAD, ty = y + PAD;

        // ── 表头 ──
        drawText(graphics, hName, tx, ty, COLOR_HEADER);
        drawText(graphics, hDps, tx + col1, ty, COLOR_HEADER);
        drawText(graphics, hDmg, tx + col2, ty, COLOR_HEADER);

        // ── 数据行 ──
        graphics.m_280588_(x, y, x + panelW, y + panelH);

        // 按 y 排序后绘制
        List<AnimatedEntry> sortedRows = new ArrayList<>(animMap.values());
        // Rows are drawn top to bottom by animated y, since the concurrent map's iteration order
        // is undefined.
        sortedRows.sort(Comparator.comparingDouble(ae -> ae.y));

        for (AnimatedEntry ae : sortedRows) {
            if (ae.currentAlpha <= 0.005f)
                continue;
            // ae.y is measured from the bottom of the header, so hdrH is added before it.
            int cardY = ty + (int) hdrH + (int) ae.y;
            float a = ae.currentAlpha;
            if (a > 0.01f) {
                SyncDpsPacket.PlayerEntry e = ae.entry;
                // Alpha maps into 2..255 for the top byte; a = 0.5 gives 127, making colorText
                // 0x7FCCCCCC.
                int ai = Math.max(2, Math.min(255, (int) (a * 255)));
                // These keep the RGB of COLOR_HEADER and COLOR_TEXT and swap in the fade alpha.
                int colorHeader = (ai << 24) | 0xA78BFA;
                int colorText = (ai << 24) | 0xCCCCCC;

                drawText(graphics, e.playerName, tx, cardY, colorHeader);
                drawText(graphics, formatSI(e.dps), tx + col1, cardY, colorText);
                drawText(graphics, formatSI(e.totalDamage), tx + col2, cardY, colorText);

                // A bar needs both the global setting from the data manager and the entry's own
                // flag.
                if (showProgressBar && ae.entry.showBar) {
                    int barY = cardY + LINE_HEIGHT + progGap;
                    // share is a percentage from 0 to 100, and the bar takes it as 0 to
                    // 1. For example, 37.5 is labelled "37.5%".
                    float ratio = e.share;
                    String label = String.format("%.1f%%", ratio);
                    drawBarWithAlpha(graphics, tx, barY, panelW - 2 * PAD, BAR_HEIGHT, ratio / 100f, label, a);
                }
            }
        }

        // Pairs with the call before the row loop that took the panel rectangle; the hint below is
        // drawn after it.
        graphics.m_280618_();

        // ── 展开/收起提示 ──
        if (hasMore) {
            // Counts every entry beyond maxRank, including any with zero damage; 8 entries and a
            // maximum of 5 give 3.
            int hiddenCount = entries.size() - maxRank;
            // The hint sits rowGap below the animated content height, so it slides as rows move or
            // fade.
            int toggleY = ty + (int) hdrH + (int) displayedH + rowGap;
            drawDropdownIndicator(graphics, tx, toggleY, hiddenCount, collapsed);
        }
    }

    // ════════════════════════════
    // 展开/收起指示器
    // ════════════════════════════
    private static void drawDropdownIndicator(GuiGraphics graphics, int x, int y, int hiddenCount, boolean collapsed) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Collapsed shows the expand arrow with the hidden count; expanded shows only the collapse
        // arrow.
        String text = collapsed
                ? "展开 ▼ " + hiddenCount
                : "收起 ▲";
        // Centres the font's height value within LINE_HEIGHT; for example, 15 and 9 give an offset
        // of 3.
        int textY = y + (LINE_HEIGHT - font.f_92710_) / 2;
        drawText(graphics, text, x, textY, COLOR_HEADER);
    }

    // ════════════════════════════
    // 清理 animMap
    // ════════════════════════════
    private static void cleanupAnimMap(List<SyncDpsPacket.PlayerEntry> allEntries) {
        // Players missing from the list, or present only with zero damage, get target alpha 0;
        // their rows are removed once already faded, while fading rows stay so animateRows can
        // finish them.
        Set<UUID> allIds = new HashSet<>();
        for (SyncDpsPacket.PlayerEntry e : allEntries) {
            if (e.totalDamage > 0f)
                allIds.add(e.playerId);
        }
        Iterator<Map.Entry<UUID, AnimatedEntry>> it = animMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, AnimatedEntry> e = it.next();
            if (!allIds.contains(e.getKey())) {
                e.getValue().targetAlpha = 0f;
                if (e.getValue().currentAlpha <= 0.005f) {
                    // Removing through the iterator of the concurrent map's view does not disturb
                    // the loop.
                    it.remove();
                }
            }
        }
    }

    // ════════════════════════════
    // 更新动画目标值
    // ════════════════════════════
    private static void updateAnimations(List<SyncDpsPacket.PlayerEntry> displayEntries, boolean showProgressBar) {
        // Gives each displayed player with damage a target slot. slotY is the slot's y and advances
        // by rowH per row, so skipped zero-damage entries leave no gap.
        double slotY = 0;
        int progGap = showProgressBar ? (int) (2 * scale) + 1 : 0;
        int progH = showProgressBar ? BAR_HEIGHT : 0;
        int rowGap = showProgressBar ? (int) (3 * scale) : (int) (1 * scale);
        double rowH = LINE_HEIGHT + progGap + progH + rowGap;

        Set<UUID> currentIds = new HashSet<>();
        for (SyncDpsPacket.PlayerEntry entry : displayEntries) {
            if (entry.totalDamage <= 0f)
                continue;
            currentIds.add(entry.playerId);
            AnimatedEntry ae = animMap.get(entry.playerId);
            // A new player fades in from alpha 0 at its slot without sliding; an existing one
            // keeps its current y and slides to the new slot.
            if (ae == null) {
                ae = new AnimatedEntry(entry, slotY);
                ae.currentAlpha = 0f;
                ae.targetAlpha = 1f;
                animMap.put(entry.playerId, ae);
            } else {
                // Replacing the entry each frame keeps the name, numbers and bar flag current
                // while the row animates.
                ae.entry = entry;
                ae.targetY = slotY;
                ae.targetAlpha = 1f;
            }
            slotY += rowH;
        }
        // Rows not placed this frame, including those cut by collapsing, fade out but keep their
        // last target y.
        for (AnimatedEntry ae : animMap.values()) {
            if (!currentIds.contains(ae.entry.playerId)) {
                ae.targetAlpha = 0f;
            }
        }
    }

    // ════════════════════════════
    // 动画更新（每帧）
    // ════════════════════════════
    private static final double ANIM_SPEED = 0.35;
    /**
     * Fractions per 1/60 s: at 60 fps a row covers 35% of its remaining distance and 45% of its
     * remaining alpha gap each frame.
     */
    private static final double ANIM_FADE_SPEED = 0.45;

    /**
     * Eases each row's y and alpha toward their targets with the same dt scaling as the panel;
     * alpha rising from 0 at 60 fps reads 0.45, 0.6975, then about 0.834.
     */
    private static void animateRows(double dt) {
        Iterator<Map.Entry<UUID, AnimatedEntry>> it = animMap.entrySet().iterator();
        while (it.hasNext()) {
            AnimatedEntry ae = it.next().getValue();

            double dy = ae.targetY - ae.y;
            double speedY = Math.min(1.0, ANIM_SPEED * dt * 60);
            ae.y += dy * speedY;

            float da = ae.targetAlpha - ae.currentAlpha;
            float speedA = (float) Math.min(1.0, ANIM_FADE_SPEED * dt * 60);
            ae.currentAlpha += da * speedA;

            if (ae.currentAlpha < 0f)
                ae.currentAlpha = 0f;

            // A row is dropped only when it is meant to be hidden and has faded to the 0.005
            // threshold the draw loop skips, so a row that is fading in is never removed.
            if (ae.targetAlpha <= 0f && ae.currentAlpha <= 0.005f) {
                it.remove();
            }
        }
    }

    /**
     * Per-player row state in animMap, keyed by player id: the latest packet entry, current and
     * target y in pixels below the header, and current and target alpha from 0 to 1.
     */
    private static final class AnimatedEntry {
        SyncDpsPacket.PlayerEntry entry;
        double y;
        double targetY;
        float currentAlpha;
        float targetAlpha;

        /**
         * Starts fully visible at initialY; updateAnimations sets currentAlpha to 0 right after
         * construction so new rows fade in.
         */
        AnimatedEntry(SyncDpsPacket.PlayerEntry entry, double initialY) {
            this.entry = entry;
            this.y = initialY;
            this.targetY = initialY;
            this.currentAlpha = 1f;
            this.targetAlpha = 1f;
        }
    }

    // ════════════════════════════
    // 进度条
    // ════════════════════════════
    private static void drawBarWithAlpha(GuiGraphics graphics, int x, int y, int width, int height, float ratio,
            String text, float alpha) {
        // Each bar colour keeps its RGB and takes the fade alpha as its top byte, so at alpha 1
        // the background becomes 0xFF000000.
        int ai = Math.max(2, (int) (alpha * 255));
        int bgColor = (ai << 24) | (COLOR_BAR_BG & 0x00FFFFFF);
        int fillColor = (ai << 24) | (COLOR_BAR_FILL & 0x00FFFFFF);
        int textColor = (ai << 24) | (COLOR_BAR_TEXT & 0x00FFFFFF);

        fill(graphics, x, y, x + width, y + height, bgColor);
        // The ratio is clamped to 0..1 before scaling; width 150 and ratio 0.375 fill 56 px, and a
        // zero-width fill is skipped.
        int fillW = (int) (width * Math.min(1f, Math.max(0f, ratio)));
        if (fillW > 0)
            fill(graphics, x, y, x + fillW, y + height, fillColor);
        // Centres text drawn at 0.7 scale, taking the unscaled glyph height as 8; a 9 px bar gives
        // (9 - 5.6) / 2 = 1.7, truncated to 1.
        int textY = y + (int) ((height - 8 * 0.7f) / 2f);
        drawCenteredText(graphics, text, x + width / 2, textY, textColor, 0.7f);
    }

    // ════════════════════════════
    // 工具方法
    // ════════════════════════════
    private static void drawPanelBackground(GuiGraphics graphics, int x, int y, int w, int h) {
        // A translucent body with a one-pixel top line in COLOR_BORDER_TOP.
        fill(graphics, x, y, x + w, y + h, COLOR_BG);
        fill(graphics, x, y, x + w, y + 1, COLOR_BORDER_TOP);
    }

    private static void drawCenteredText(GuiGraphics graphics, String text, int x, int y, int color, float scale) {
        // The pose is moved to (x, y) and scaled there, so text shifted left by half its unscaled
        // width ends up centred on x at the reduced size; the first and last pose calls bracket
        // this change.
        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_252880_(x, y, 0);
        poseStack.m_85841_(scale, scale, 1f);
        int width = Minecraft.m_91087_().f_91062_.m_92895_(text);
        graphics.m_280488_(Minecraft.m_91087_().f_91062_, text, -width / 2, 0, color);
        poseStack.m_85849_();
    }

    private static void drawText(GuiGraphics graphics, String text, int x, int y, int color) {
        graphics.m_280488_(Minecraft.m_91087_().f_91062_, text, x, y, color);
    }

    private static void fill(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        graphics.m_280509_(x1, y1, x2, y2, color);
    }

    // ════════════════════════════
    // SI 数值格式化
    // ════════════════════════════
    public static String formatSI(float value) {
        // NaN and infinities print as 0; negatives recurse on the magnitude and get a leading
        // minus.
        if (Float.isNaN(value) || Float.isInfinite(value))
            return "0";
        if (value < 0)
            return "-" + formatSI(-value);
        // Rounded to a whole number with no prefix, so 999.6 prints as 1000.
        if (value < 1000f)
            return String.format("%.0f", value);
        double v = value;
        int idx = 0;
        // Divides by 1000 until the value is under 1000 or the last prefix is reached; 1234567
        // becomes 1.234567 with idx 2.
        while (v >= 1000.0 && idx < SI_PREFIXES.length - 1) {
            v /= 1000.0;
            idx++;
        }
        // Fewer decimals as the mantissa grows keep about three significant figures: 1.23M, 12.3k,
        // 123k. A mantissa of 999.7 prints as 1000k rather than moving to the next prefix.
        if (v >= 100.0)
            return String.format("%.0f%s", v, SI_PREFIXES[idx]);
        else if (v >= 10.0)
            return String.format("%.1f%s", v, SI_PREFIXES[idx]);
        else
            return String.format("%.2f%s", v, SI_PREFIXES[idx]);
    }

    public static void toggleHud() {
        showHud = !showHud;
    }

    public static boolean isShowHud() {
        return showHud;
    }

    /**
     * Only flips the flag; the panel height eases to the new content size over the following
     * frames.
     */
    public static void toggleDropdown() {
        showAll = !showAll;
    }

    public static void resetDropdown() {
        showAll = false;
        // Zeroing the height makes the next frame snap the panel to its target instead of easing.
        currentPanelH = 0;
    }

    public static void resetPosition() {
        // Reapplies the configured corner whether or not positionLoaded is set.
        offsetX = ClientConfig.HUD_X.get();
        offsetY = ClientConfig.HUD_Y.get();
    }
}
