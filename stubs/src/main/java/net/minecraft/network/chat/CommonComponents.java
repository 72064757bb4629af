package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/** Stand-in for Minecraft 1.20.1's CommonComponents (net.minecraft.network.chat): shared GUI texts. */
public final class CommonComponents {
    static {
        Language.defineDefault("gui.done", "Done");
    }

    /** GUI_DONE: the "Done" button label. */
    public static final Component f_130655_ = Component.m_237115_("gui.done");

    private CommonComponents() {
    }
}
