package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's NarrationElementOutput (net.minecraft.client.gui.narration): receives narration parts. */
public interface NarrationElementOutput {
    /** add(type, text). */
    void m_169146_(NarratedElementType type, Component text);
}
