package net.minecraft.client.gui.narration;

/** Stand-in for Minecraft 1.20.1's NarratedElementType (net.minecraft.client.gui.narration). */
public enum NarratedElementType {
    TITLE, POSITION, HINT, USAGE
}
