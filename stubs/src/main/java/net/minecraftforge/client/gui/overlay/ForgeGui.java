package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

/** Stand-in for Forge 1.20.1's ForgeGui (net.minecraftforge.client.gui.overlay): the Gui that renders the overlay list. */
public class ForgeGui extends Gui {
    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }
}
