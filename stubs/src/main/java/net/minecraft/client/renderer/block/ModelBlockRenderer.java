package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.20.1's ModelBlockRenderer (net.minecraft.client.renderer.block): tesselates nothing; records what it was asked to draw. */
public class ModelBlockRenderer {
    /** tesselateBlock(level, model, state, pos, pose, consumer, checkSides, random, seed, overlay). */
    public void m_234379_(BlockAndTintGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack pose,
                          VertexConsumer consumer, boolean checkSides, RandomSource random, long seed, int overlay) {
        LevelRenderer.recordDraw("block " + state, pose, 0, 0, 0);
    }
}
