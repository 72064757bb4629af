package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Stand-in for Minecraft 1.20.1's GuiGraphics (net.minecraft.client.gui): draws nothing, but
 * records the texts drawn (in order, empty ones skipped) and the fills of the frame.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();
    private final List<String> fillList = new ArrayList<>();

    /** Glue: a graphics context for the game. */
    public GuiGraphics(Minecraft minecraft) {
    }

    /** Glue: the texts drawn since the last clearFrame(), in order. */
    public List<String> texts() {
        return Collections.unmodifiableList(texts);
    }

    /** Glue: the fills since the last clearFrame(), in order, as "x1,y1,x2,y2 #AARRGGBB". */
    public List<String> fillList() {
        return Collections.unmodifiableList(fillList);
    }

    private void record(String text) {
        if (text != null && !text.isEmpty()) {
            texts.add(text);
        }
    }

    /** pose(): the pose stack. */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill(x1, y1, x2, y2, argb). */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        fillList.add(String.format("%d,%d,%d,%d #%08X", x1, y1, x2, y2, argb));
    }

    /** drawCenteredString(font, text, centreX, y, color). */
    public void m_280653_(Font font, Component text, int centreX, int y, int color) {
        record(text.getString());
    }

    /** drawString(font, text, x, y, color, shadow): returns the end x. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        record(text);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** drawString(font, text, x, y, color): with shadow. */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** drawString(font, component, x, y, color, shadow). */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString(font, component, x, y, color): with shadow. */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawString(font, sequence, x, y, color, shadow). */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, Font.plain(text), x, y, color, shadow);
    }

    /** renderTooltip(font, text, x, y). */
    public void m_280557_(Font font, Component text, int x, int y) {
        record(text.getString());
    }

    /** renderComponentTooltip(font, lines, x, y). */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) {
            record(line.getString());
        }
    }

    /** enableScissor(x1, y1, x2, y2). */
    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    /** disableScissor(). */
    public void m_280618_() {
    }
}
