package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** Stand-in for Minecraft 1.20.1's IntArrayTag: an int[] (type id 11); holds UUIDs as 4 ints. */
public final class IntArrayTag implements Tag {
    /**
     * A plain Tag here, unlike the game's IntArrayTag, which is also a List of IntTags with list
     * methods.
     */
    final int[] data;

    IntArrayTag(int[] data) {
        this.data = data;
    }

    /** getId(). */
    @Override
    public byte m_7060_() {
        return 11;
    }

    /** copy(). */
    @Override
    public Tag m_6426_() {
        return new IntArrayTag(data.clone());
    }

    /** write(out): length, then the ints. */
    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) {
            out.writeInt(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) {
            out.append(i == 0 ? "" : ",").append(data[i]);
        }
        return out.append(']').toString();
    }
}
