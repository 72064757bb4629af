/*
 * Shows a modal prompt, a message and a fixed warning line, on a centred panel over a dimmed
 * screen, with Cancel and a confirm button. Confirm runs the supplied callback first and then
 * closes. Both paths, including Escape, go through close, which shows the parent screen again
 * rather than leaving the stack.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.client.gui.Theme;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Tiny confirmation prompt. Renders a centered panel with a message and
 * Cancel / &lt;confirmLabel&gt; buttons. Confirm runs the supplied callback then
 * closes back to the parent.
 */
public class ConfirmScreen extends Screen {

    private static final Component WARN =
        Component.m_237115_("gui.camera_anim.cinematic_library.confirm_warn");
    private static final Component CANCEL =
        Component.m_237115_("gui.camera_anim.cinematic_library.cancel");

    private final Screen parent;
    private final Component message;
    private final Component confirmLabel;
    private final Runnable onConfirm;

    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    public ConfirmScreen(Screen parent, Component message, Component confirmLabel, Runnable onConfirm) {
        super(Component.m_237113_("confirm"));
        this.parent = parent;
        this.message = message;
        this.confirmLabel = confirmLabel;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void m_7856_() {
        // The panel is at least 200 px wide, or the message width plus 20 px on each side.
        panelW = Math.max(200, this.f_96547_.m_92852_(message) + 40);
        panelH = 70;
        panelX = (this.f_96543_ - panelW) / 2;
        panelY = (this.f_96544_ - panelH) / 2;

        int btnW = 80;
        int gap = 8;
        // The buttons sit 10 px above the bottom edge of the panel.
        int by = panelY + panelH - 10 - 20;
        // Centres both buttons and their gap, 168 px in all; a 200 px panel gives a 16 px inset.
        int bx = panelX + (panelW - (btnW * 2 + gap)) / 2;
        m_142416_(new ThemedButton(bx, by, btnW, 20, CANCEL, b -> m_7379_()));
        m_142416_(new ThemedButton(bx + btnW + gap, by, btnW, 20, confirmLabel, b -> {
            // The callback runs before the parent is shown, so the parent's setup sees its
            // effects.
            onConfirm.run();
            m_7379_();
        }));
    }

    @Override
    public void m_280273_(GuiGraphics g) {
        // Dim the whole screen, then draw the prompt panel.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x80000000);
        Theme.panel(g, panelX, panelY, panelW, panelH);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280653_(this.f_96547_, message, this.f_96543_ / 2, panelY + 12, 0xFFFFFFFF);
        g.m_280653_(this.f_96547_, WARN, this.f_96543_ / 2, panelY + 24, 0xFFB0B0B0);
    }

    @Override
    public void m_7379_() {
        // Shows the parent instead of closing every screen.
        f_96541_.m_91152_(parent);
    }
}
