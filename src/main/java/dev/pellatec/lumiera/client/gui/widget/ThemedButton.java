package dev.pellatec.lumiera.client.gui.widget;

import dev.pellatec.lumiera.client.gui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A button drawn in the editor's field style (see {@link Theme#field}), with a
 * highlighted label on hover and a grey label while inactive. Sized like
 * vanilla's button so it slots into the same layouts.
 */
public class ThemedButton extends Button {
    public ThemedButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        // The press action runs on click.
        super(x, y, width, height, message, onPress, f_252438_);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hovered = m_198029_();
        Theme.field(g, m_252754_(), m_252907_(), m_5711_(), m_93694_(), hovered);

        int color;
        // Inactive always wins over hover, so a disabled button never shows the highlight colour.
        if (!this.f_93623_) {
            color = 0xFFB0B0B0;
        } else {
            color = hovered ? 0xFF90EE90 : 0xFFFFFFFF;
        }
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(),
                m_252754_() + m_5711_() / 2, m_252907_() + (m_93694_() - 8) / 2, color);
    }
}
