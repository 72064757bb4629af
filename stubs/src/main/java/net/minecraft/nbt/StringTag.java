package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft 1.20.1's StringTag: a string value (type id 8). */
public final class StringTag implements Tag {
    final String value;

    StringTag(String value) {
        this.value = value;
    }

    /** getId(). */
    @Override
    public byte m_7060_() {
        return 8;
    }

    /** copy(): strings are immutable. */
    @Override
    public Tag m_6426_() {
        return this;
    }

    /** write(out): modified UTF-8. */
    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    /** The SNBT form: double quotes, or single quotes when the text holds a double quote. */
    static String quote(String s) {
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder out = new StringBuilder().append(q);
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == q) {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append(q).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag t && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return quote(value);
    }
}
