package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft 1.20.1's Gui (net.minecraft.client.gui), the in-game HUD: the chat, the
 * action bar text (shown 60 ticks) and the title/subtitle (shown 100 ticks), counted down by tick().
 */
public class Gui {
    /** minecraft. */
    protected final Minecraft f_92986_;
    private final ChatComponent chat = new ChatComponent();
    private Component overlayMessage;
    private int overlayMessageTime;
    private Component title;
    private Component subtitle;
    private int titleTime;

    /** Glue: a HUD for the game. */
    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
    }

    /** Gui(minecraft, itemRenderer), the game's form. */
    public Gui(Minecraft minecraft, ItemRenderer itemRenderer) {
        this(minecraft);
    }

    /** getChat(). */
    public ChatComponent m_93076_() {
        return chat;
    }

    /** setOverlayMessage(text, animateColor): the action bar. */
    public void m_93063_(Component text, boolean animateColor) {
        this.overlayMessage = text;
        this.overlayMessageTime = 60;
    }

    /** Glue: shows a title. */
    public void setTitle(Component text) {
        this.title = text;
        this.titleTime = 100;
    }

    /** Glue: shows a subtitle under the title. */
    public void setSubtitle(Component text) {
        this.subtitle = text;
    }

    /** Glue: one client tick; expires the action bar and the title. */
    public void tick() {
        if (overlayMessageTime > 0 && --overlayMessageTime == 0) {
            overlayMessage = null;
        }
        if (titleTime > 0 && --titleTime == 0) {
            title = null;
            subtitle = null;
        }
    }

    /** Glue: the action bar text shown now ("" when none). */
    public String actionBarText() {
        return overlayMessage == null ? "" : overlayMessage.getString();
    }

    /** Glue: the title shown now, or null. */
    public Component title() {
        return title;
    }

    /** Glue: the subtitle shown now, or null. */
    public Component subtitle() {
        return subtitle;
    }
}
