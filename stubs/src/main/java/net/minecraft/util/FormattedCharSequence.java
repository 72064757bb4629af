package net.minecraft.util;

/**
 * Stand-in for Minecraft 1.20.1's FormattedCharSequence (net.minecraft.util): one laid-out line of
 * text (what Font.split returns). The stand-in keeps just the plain text.
 */
@FunctionalInterface
public interface FormattedCharSequence {
    /** EMPTY: no text. */
    FormattedCharSequence f_13691_ = () -> "";

    /** Glue: the plain text of the sequence. */
    String text();

    /** Glue: a sequence of the given plain text. */
    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
