package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for Forge 1.20.1's IGuiOverlay (net.minecraftforge.client.gui.overlay): one layer of the in-game HUD. */
@FunctionalInterface
public interface IGuiOverlay {
    /** Draws the layer; width and height are the GUI-scaled screen size. */
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
