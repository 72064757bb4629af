package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's ChatComponent (net.minecraft.client.gui.components): the chat lines, oldest first. */
public class ChatComponent {
    private final List<Component> lines = new ArrayList<>();

    /** addMessage(message). */
    public void m_93785_(Component message) {
        lines.add(message);
    }

    /** Glue: every message added, oldest first. */
    public List<Component> lines() {
        return Collections.unmodifiableList(lines);
    }
}
