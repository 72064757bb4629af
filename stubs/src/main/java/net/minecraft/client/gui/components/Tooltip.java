package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's Tooltip (net.minecraft.client.gui.components): a hover text. */
public class Tooltip {
    private Tooltip(Component message) {
    }

    /** create(message). */
    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message);
    }
}
