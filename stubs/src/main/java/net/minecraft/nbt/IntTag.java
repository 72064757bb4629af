package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft 1.20.1's IntTag: a int value (type id 3). */
public final class IntTag extends NumericTag {
    final int value;

    IntTag(int value) {
        this.value = value;
    }

    @Override
    Number number() {
        return value;
    }

    /** getId(). */
    @Override
    public byte m_7060_() {
        return 3;
    }

    /** write(out). */
    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public String toString() {
        return value + "";
    }
}
