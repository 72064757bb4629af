package net.minecraft.network.chat;

/** Stand-in for Minecraft 1.20.1's FormattedText (net.minecraft.network.chat): text with a plain form. */
public interface FormattedText {
    /** The plain text, formatting removed. */
    String getString();
}
