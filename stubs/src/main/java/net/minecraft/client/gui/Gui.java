package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft 1.20.1's Gui (net.minecraft.client.gui), the in-game HUD: the chat and
 * the action bar text.
 */
public class Gui {
    /** minecraft. */
    protected final Minecraft f_92986_;
    private final ChatComponent chat = new ChatComponent();
    private Component overlayMessage;

    /** Glue: a HUD for the game. */
    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
    }

    /** getChat(). */
    public ChatComponent m_93076_() {
        return chat;
    }

    /** setOverlayMessage(text, animateColor): the action bar. */
    public void m_93063_(Component text, boolean animateColor) {
        this.overlayMessage = text;
    }

    /** Glue: the action bar text shown now ("" when none). */
    public String actionBarText() {
        return overlayMessage == null ? "" : overlayMessage.getString();
    }
}
