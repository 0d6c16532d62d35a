// Stand-in for the game's screen: title, size, buttons; a click on a button presses it, and closing
// returns to no screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        buttons.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends Button> T m_142416_(T button) {
        buttons.add(button);
        return button;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        buttons.forEach(b -> b.render(g, f_96547_));
    }

    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public boolean m_6375_(double mx, double my, int button) {
        return button == 0 && buttons.stream().anyMatch(b -> b.mouseClicked(mx, my));
    }

    /**
     * The game's screen passes a drag or a release on to the focused widget, but here both return
     * false, so only subclasses that override them react.
     */
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        return false;
    }

    public boolean m_6348_(double mx, double my, int button) {
        return false;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }
}
