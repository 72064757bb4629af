package dev.pellatec.lumiera.cinematics.event;

/**
 * Display preset for a {@code show_text} event.
 */
public enum TextPreset {
    /**
     * Declaration order fixes ordinal() values, so reordering the constants changes them.
     */
    TITLE,
    SUBTITLE,
    CENTER,
}
