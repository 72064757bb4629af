package net.minecraft.world.level;

/**
 * Stand-in for Minecraft 1.20.1's ColorResolver (net.minecraft.world.level): how a biome tints
 * grass, foliage or water. The stand-in has no biomes; the type is only passed along.
 */
public interface ColorResolver {
}
