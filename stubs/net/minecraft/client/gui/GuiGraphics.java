// Stand-in for the game's renderer: records what is drawn (text with its screen position, filled
// boxes, scissor), which the game prints.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /**
     * The game's GuiGraphics draws into vertex buffers, but this stub only records each call here
     * as a line of text.
     */
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %s-%s #%08X", pose.apply(x1, y1), pose.apply(x2, y2), color));
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        drawn.add("text " + pose.apply(x, y) + " " + text);
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        drawn.add("scissor " + pose.apply(x1, y1) + "-" + pose.apply(x2, y2));
    }

    public void m_280618_() {
        drawn.add("scissor off");
    }
}
