package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.20.1's BlockRenderDispatcher (net.minecraft.client.renderer.block): models and block drawing, drawing nothing; records what it was asked to draw. */
public class BlockRenderDispatcher {
    private static final BakedModel EMPTY_MODEL = new BakedModel() { };
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    /** getBlockModel(state). */
    public BakedModel m_110910_(BlockState state) {
        return EMPTY_MODEL;
    }

    /** getModelRenderer(). */
    public ModelBlockRenderer m_110937_() {
        return modelRenderer;
    }

    /** renderSingleBlock(state, pose, buffers, light, overlay). */
    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        LevelRenderer.recordDraw("block " + state, pose, 0, 0, 0);
    }
}
