package dev.pellatec.lumiera.client.gui.widget;

import dev.pellatec.lumiera.client.gui.Theme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * A text field that matches the editor theme (see {@link Theme#field}) with a
 * small left text inset so the caret/text don't crowd the border. Vanilla's
 * backdrop is disabled so we paint our own field. The inset is applied as a
 * pose translate around the superclass rendering.
 */
public class ThemedEditBox extends EditBox {
    /** Horizontal inset (px) between the field's left edge and the text. */
    private static final float TEXT_PAD = 4.0f;

    public ThemedEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
        // Turns off the superclass backdrop so Theme.field below is not overpainted.
        this.m_94182_(false);
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Field drawn before the push, so it stays at the widget's true position and only the text
        // is inset.
        Theme.field(g, this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), this.m_93696_());
        g.m_280168_().m_85836_();
        // Inset right by TEXT_PAD and down so 8 px text is vertically centred.
        g.m_280168_().m_252880_(TEXT_PAD, (this.m_93694_() - 8) / 2.0f, 0f);
        super.m_87963_(g, mouseX, mouseY, partialTick);
        // Pop undoes the translate so it cannot leak into widgets drawn later.
        g.m_280168_().m_85849_();
    }
}
