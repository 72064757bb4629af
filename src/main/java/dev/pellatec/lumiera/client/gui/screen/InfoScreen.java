/*
 * Shows a centred panel with a message and one OK button. m_7856_ sizes the panel from the message
 * and screen, then adds the button; m_88315_ paints the dimmed backdrop and panel, then the
 * message on top. The button calls m_7379_, which pops the current GUI layer.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.client.gui.Theme;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Informational dialog that displays a message and closes on OK.
 */
public class InfoScreen extends Screen {

    private static final Component OK = CommonComponents.f_130655_;

    private final Component info;
    private int panelX, panelY, panelW, panelH;

    public InfoScreen(Component info) {
        super(Component.m_237113_("info"));
        this.info = info;
    }

    public InfoScreen(String info) {
        this(Component.m_237113_(info));
    }

    @Override
    protected void m_7856_() {
        // The panel grows with the measured message plus 20 pixels per side, but never below 160;
        // a message measuring 200 gives 240.
        panelW = Math.max(160, this.f_96547_.m_92852_(info) + 40);
        panelH = 60;
        panelX = (this.f_96543_ - panelW) / 2;
        panelY = (this.f_96544_ - panelH) / 2;

        int btnW = 80; int btnH = 20;
        int bx = panelX + (panelW - btnW) / 2;
        // The button sits 10 pixels above the panel's bottom edge, so its top is 30 below panelY.
        int by = panelY + panelH - 10 - btnH;
        this.m_142416_(new ThemedButton(bx, by, btnW, btnH, OK, b -> m_7379_()));
    }

    @Override
    public void m_280273_(GuiGraphics guiGraphics) {
        // The half-transparent black fill dims the whole screen behind the panel.
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x80000000);
        Theme.panel(guiGraphics, panelX, panelY, panelW, panelH);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background and the superclass draw first so the message is painted over the panel.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, info, this.f_96543_ / 2, panelY + 12, -1);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.popGuiLayer();
    }
}
