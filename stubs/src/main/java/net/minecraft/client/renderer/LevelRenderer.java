package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/** Stand-in for Minecraft 1.20.1's LevelRenderer (net.minecraft.client.renderer): the static draw helpers, drawing nothing. */
public class LevelRenderer {
    /** Full block and sky light, packed. */
    private static final int FULL_BRIGHT = 0xF000F0;

    /** getLightColor(level, pos): packed light (always full here). */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    /** renderLineBox(pose, consumer, minX, minY, minZ, maxX, maxY, maxZ, r, g, b, a). */
    public static void m_109608_(PoseStack pose, VertexConsumer consumer, double minX, double minY, double minZ,
                                 double maxX, double maxY, double maxZ, float r, float g, float b, float a) {
    }
}
