package net.minecraft.client.gui.narration;

/** Stand-in for Minecraft 1.20.1's NarratableEntry (net.minecraft.client.gui.narration): an element that can be narrated. */
public interface NarratableEntry {
}
