package net.minecraft.client;

/** Stand-in for Minecraft 1.20.1's MouseHandler (net.minecraft.client): the cursor position in window pixels, which stays at 0, 0. */
public class MouseHandler {
    public MouseHandler(Minecraft minecraft) {
    }

    /** xpos() in window pixels. */
    public double m_91589_() {
        return 0.0;
    }

    /** ypos() in window pixels. */
    public double m_91594_() {
        return 0.0;
    }
}
