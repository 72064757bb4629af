package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

/**
 * Stand-in for Minecraft 1.20.1's LevelLightEngine (net.minecraft.world.level.lighting): light
 * levels. The stand-in's flat world is open to the sky and has no light sources: sky 15, block 0.
 */
public class LevelLightEngine {
    /** The light level 0..15 of a layer at pos. */
    public int getLayerBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? 15 : 0;
    }
}
