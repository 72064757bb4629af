package net.minecraft.util;

import java.util.Random;

/** Stand-in for Minecraft 1.20.1's RandomSource (net.minecraft.util): a source of random numbers. */
public interface RandomSource {
    /** create(): a new source with a random seed. */
    static RandomSource m_216327_() {
        return new JavaRandom(new Random());
    }

    /** A RandomSource backed by java.util.Random. */
    record JavaRandom(Random random) implements RandomSource {
    }
}
