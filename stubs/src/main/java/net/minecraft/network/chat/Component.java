package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/**
 * Stand-in for Minecraft 1.20.1's Component (net.minecraft.network.chat): a chat text made of
 * its own contents (literal text or a translation key with arguments) plus appended siblings,
 * with a style. Translations resolve through {@link net.minecraft.locale.Language}.
 */
public interface Component extends Message, FormattedText {
    /** The plain text: own contents, then the siblings'. */
    @Override
    String getString();

    /** literal(text). */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** translatable(key). */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable(key, args): %s / %n$s in the translation take the arguments. */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** empty(). */
    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }
}
