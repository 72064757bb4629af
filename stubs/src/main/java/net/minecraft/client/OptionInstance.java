package net.minecraft.client;

import java.util.function.Consumer;

/** Stand-in for Minecraft 1.20.1's OptionInstance (net.minecraft.client): one option value. */
public final class OptionInstance<T> {
    private final String caption;
    private T value;

    /** Glue: an option with its caption key and initial value. */
    public OptionInstance(String caption, T initialValue) {
        this(caption, initialValue, v -> { });
    }

    /** Glue: an option with its caption key, initial value and change callback. */
    public OptionInstance(String caption, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = caption;
        this.value = initialValue;
    }

    /** get(). */
    public T m_231551_() {
        return value;
    }

    @Override
    public String toString() {
        return caption;
    }
}
