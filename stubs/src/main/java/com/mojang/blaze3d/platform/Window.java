package com.mojang.blaze3d.platform;

/**
 * Stand-in for Minecraft 1.20.1's Window (com.mojang.blaze3d.platform): a fixed-size window
 * (854x480 pixels, GUI scale 2, so the GUI is 427x240) with no native handle behind it.
 */
public class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    /** Glue: a window of the given pixel size and GUI scale. */
    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** getWindow(): the native handle (a dummy). */
    public long m_85439_() {
        return 1L;
    }

    /** getGuiScale(). */
    public double m_85449_() {
        return guiScale;
    }

    /** getGuiScaledWidth(). */
    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    /** getGuiScaledHeight(). */
    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }

    /** getScreenWidth() in pixels. */
    public int m_85443_() {
        return width;
    }

    /** getScreenHeight() in pixels. */
    public int m_85444_() {
        return height;
    }
}
