package net.minecraft.world.level;

/** Stand-in for Minecraft 1.20.1's LightLayer (net.minecraft.world.level): sky light or block light. */
public enum LightLayer {
    SKY,
    BLOCK
}
