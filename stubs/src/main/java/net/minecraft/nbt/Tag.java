package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Stand-in for Minecraft 1.20.1's Tag (net.minecraft.nbt): a value of the NBT tree. Type ids:
 * 0 end, 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound,
 * 11 int array. {@code toString()} gives the SNBT text.
 */
public interface Tag {
    /** getId(): the type id. */
    byte m_7060_();

    /** copy(): a deep copy (immutable tags return themselves). */
    Tag m_6426_();

    /** write(out): the payload in the binary NBT format (no type id, no name). */
    void m_6434_(DataOutput out) throws IOException;
}
