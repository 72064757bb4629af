package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft 1.20.1's FloatTag: a float value (type id 5). */
public final class FloatTag extends NumericTag {
    final float value;

    FloatTag(float value) {
        this.value = value;
    }

    /** valueOf(value). */
    public static FloatTag m_128566_(float value) {
        // Always a new tag; the game returns a shared tag for zero.
        return new FloatTag(value);
    }

    @Override
    Number number() {
        return value;
    }

    /** getId(). */
    @Override
    public byte m_7060_() {
        return 5;
    }

    /** write(out). */
    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
