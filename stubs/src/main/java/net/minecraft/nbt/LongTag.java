package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft 1.20.1's LongTag: a long value (type id 4). */
public final class LongTag extends NumericTag {
    final long value;

    LongTag(long value) {
        this.value = value;
    }

    @Override
    Number number() {
        return value;
    }

    /** getId(). */
    @Override
    public byte m_7060_() {
        return 4;
    }

    /** write(out). */
    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
