// Stand-in for the game's font: every character is 6 pixels wide and lines are 9 high.
package net.minecraft.client.gui;

public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }
}
