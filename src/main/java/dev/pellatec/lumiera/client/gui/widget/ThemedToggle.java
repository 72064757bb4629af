package dev.pellatec.lumiera.client.gui.widget;

import net.minecraft.network.chat.Component;

/**
 * A two-state toggle styled like {@link ThemedButton}. Each press flips the
 * value and switches the label between "On" and "Off".
 */
public class ThemedToggle extends ThemedButton {
    private boolean value;

    public ThemedToggle(int x, int y, int width, int height, boolean initial) {
        // The press action is a no-op. State changes only in the override below, and callers read
        // getValue().
        super(x, y, width, height, Component.m_237113_(initial ? "On" : "Off"), button -> {});
        this.value = initial;
    }

    public boolean getValue() {
        return this.value;
    }

    @Override
    public void m_5691_() {
        // Does not call the superclass, so each press only flips the value and relabels it.
        this.value = !this.value;
        m_93666_(Component.m_237113_(this.value ? "On" : "Off"));
    }
}
