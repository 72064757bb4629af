package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Stand-in for Minecraft 1.20.1's BlockEntityRenderDispatcher (net.minecraft.client.renderer.blockentity): no renderers are registered. */
public class BlockEntityRenderDispatcher {
    /** getRenderer(blockEntity): null, as for a block entity without renderer. */
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return null;
    }
}
