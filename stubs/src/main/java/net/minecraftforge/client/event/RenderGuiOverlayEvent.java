package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/**
 * Stand-in for Forge 1.20.1's RenderGuiOverlayEvent (net.minecraftforge.client.event): posted
 * around the rendering of each GUI overlay; cancelling Pre skips that overlay.
 */
public abstract class RenderGuiOverlayEvent extends Event {
    private final NamedGuiOverlay overlay;

    protected RenderGuiOverlayEvent(Window window, GuiGraphics guiGraphics, float partialTick,
            NamedGuiOverlay overlay) {
        this.overlay = overlay;
    }

    /** The overlay about to be (or just) rendered. */
    public NamedGuiOverlay getOverlay() {
        return overlay;
    }

    /** Before the overlay renders; cancel to skip it (and its Post). */
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(Window window, GuiGraphics guiGraphics, float partialTick, NamedGuiOverlay overlay) {
            super(window, guiGraphics, partialTick, overlay);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    /** After the overlay rendered. */
    public static class Post extends RenderGuiOverlayEvent {
        public Post(Window window, GuiGraphics guiGraphics, float partialTick, NamedGuiOverlay overlay) {
            super(window, guiGraphics, partialTick, overlay);
        }
    }
}
