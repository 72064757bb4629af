package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft 1.20.1's DoubleTag: a double value (type id 6). */
public final class DoubleTag extends NumericTag {
    /**
     * NumericTag equality via Double.equals: NaN equals NaN, unlike the game.
     */
    final double value;

    DoubleTag(double value) {
        this.value = value;
    }

    @Override
    Number number() {
        return value;
    }

    /** getId(). */
    @Override
    public byte m_7060_() {
        return 6;
    }

    /** write(out). */
    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
