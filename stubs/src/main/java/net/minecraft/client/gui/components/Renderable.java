package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for Minecraft 1.20.1's Renderable (net.minecraft.client.gui.components): something drawn each frame. */
public interface Renderable {
    /** render(graphics, mouseX, mouseY, partialTick). */
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
