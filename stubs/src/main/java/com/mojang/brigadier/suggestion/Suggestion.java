package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.Objects;

/** Stand-in for brigadier's Suggestion: a replacement text for a span of the input. */
public class Suggestion {
    /**
     * Has no tooltip, so unlike brigadier's Suggestion there is no getTooltip, apply or compareTo,
     * and equality covers only range and text.
     */
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    /** The same suggestion widened to {@code range}, carrying the surrounding input along. */
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(this.range)) {
            return this;
        }
        StringBuilder out = new StringBuilder();
        if (range.getStart() < this.range.getStart()) {
            out.append(command, range.getStart(), this.range.getStart());
        }
        out.append(text);
        if (range.getEnd() > this.range.getEnd()) {
            out.append(command, this.range.getEnd(), range.getEnd());
        }
        return new Suggestion(range, out.toString());
    }

    public int compareToIgnoreCase(Suggestion b) {
        return text.compareToIgnoreCase(b.text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion s && range.equals(s.range) && text.equals(s.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(range, text);
    }

    @Override
    public String toString() {
        return "Suggestion{range=" + range + ", text='" + text + "'}";
    }
}
