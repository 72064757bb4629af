package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft 1.20.1's Util (net.minecraft): the few shared helpers the mod uses. */
public final class Util {
    /** NIL_UUID: the all-zero UUID. */
    public static final UUID f_137441_ = new UUID(0L, 0L);

    private Util() {
    }

    /** getMillis(): a monotonic clock in milliseconds. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
