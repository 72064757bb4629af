package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft 1.20.1's StringWidget (net.minecraft.client.gui.components): an inactive
 * widget that draws its message centred in its box.
 */
public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.f_93623_ = false;
    }

    /** renderWidget: the message, centred, white. */
    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Component msg = m_6035_();
        int x = m_252754_() + Math.round((m_5711_() - font.m_92852_(msg)) * 0.5f);
        int y = m_252907_() + (m_93694_() - font.f_92710_) / 2;
        g.m_280430_(font, msg, x, y, 0xFFFFFF);
    }

    /** updateWidgetNarration: nothing to add. */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }
}
