package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.20.1's ItemBlockRenderTypes (net.minecraft.client.renderer): the render type of a block. */
public class ItemBlockRenderTypes {
    private static final RenderType MOVING_BLOCK = RenderType.m_173209_("translucent_moving_block",
            DefaultVertexFormat.f_166851_, VertexFormat.Mode.QUADS, 262144,
            RenderType.CompositeState.m_110628_().m_110691_(false));

    /** getMovingBlockRenderType(state). */
    public static RenderType m_109293_(BlockState state) {
        // Same type for every state, unlike the game's per-layer choice.
        return MOVING_BLOCK;
    }
}
