package com.mojang.brigadier;

/** Stand-in for brigadier's Message: a text shown to the user (Minecraft's Component is one). */
public interface Message {
    /** The plain text of the message. */
    String getString();
}
