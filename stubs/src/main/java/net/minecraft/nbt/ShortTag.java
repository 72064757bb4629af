package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft 1.20.1's ShortTag: a short value (type id 2). */
public final class ShortTag extends NumericTag {
    final short value;

    ShortTag(short value) {
        this.value = value;
    }

    @Override
    Number number() {
        return value;
    }

    /** getId(). */
    @Override
    public byte m_7060_() {
        return 2;
    }

    /** write(out). */
    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeShort(value);
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
