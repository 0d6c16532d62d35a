// Stand-in for Mojang's pose stack: a stack of 2D translate-and-scale transforms, which the
// recording GuiGraphics applies to what is drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] pose = { 0, 0, 1, 1 };

    public void m_85836_() {
        stack.push(pose.clone());
    }

    public void m_85849_() {
        pose = stack.pop();
    }

    public void m_252880_(float x, float y, float z) {
        pose[0] += x * pose[2];
        pose[1] += y * pose[3];
    }

    public void m_85841_(float x, float y, float z) {
        pose[2] *= x;
        pose[3] *= y;
    }

    /** Where the point (x, y) lands on the screen. */
    public String apply(int x, int y) {
        return "(" + Math.round(pose[0] + x * pose[2]) + "," + Math.round(pose[1] + y * pose[3]) + ")";
    }
}
