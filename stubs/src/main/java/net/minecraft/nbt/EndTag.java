package net.minecraft.nbt;

import java.io.DataOutput;

/** Stand-in for Minecraft 1.20.1's EndTag: the "no value" tag (id 0), also NbtOps' empty value. */
public final class EndTag implements Tag {
    static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    /** getId(). */
    @Override
    public byte m_7060_() {
        return 0;
    }

    /** copy(). */
    @Override
    public Tag m_6426_() {
        return this;
    }

    /** write(out): no payload. */
    @Override
    public void m_6434_(DataOutput out) {
    }

    @Override
    public String toString() {
        return "END";
    }
}
