package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.lighting.LevelLightEngine;

/** Stand-in for Minecraft 1.20.1's BlockAndTintGetter (net.minecraft.world.level): blocks plus light and tint, as block rendering reads them. */
public interface BlockAndTintGetter extends BlockGetter {
    /** getShade(face, shade): how much a face is darkened. */
    float m_7717_(Direction direction, boolean shade);

    /** getLightEngine(). */
    LevelLightEngine m_5518_();

    /** getBlockTint(pos, resolver): the biome tint colour at pos. */
    int m_6171_(BlockPos pos, ColorResolver resolver);

    /** getBrightness(layer, pos): the sky or block light level 0..15 at pos. */
    default int m_45517_(LightLayer layer, BlockPos pos) {
        return m_5518_().getLayerBrightness(layer, pos);
    }
}
