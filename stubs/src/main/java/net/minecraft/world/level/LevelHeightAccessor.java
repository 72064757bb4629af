package net.minecraft.world.level;

/** Stand-in for Minecraft 1.20.1's LevelHeightAccessor (net.minecraft.world.level): the vertical extent of a world. */
public interface LevelHeightAccessor {
    /** getHeight(): the number of block layers. */
    int m_141928_();

    /** getMinBuildHeight(): the lowest block layer. */
    int m_141937_();
}
