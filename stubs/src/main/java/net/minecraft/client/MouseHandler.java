package net.minecraft.client;

/** Stand-in for Minecraft 1.20.1's MouseHandler (net.minecraft.client): the cursor position in window pixels, set by the launcher. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** xpos() in window pixels. */
    public double m_91589_() {
        return xpos;
    }

    /** ypos() in window pixels. */
    public double m_91594_() {
        return ypos;
    }
}
