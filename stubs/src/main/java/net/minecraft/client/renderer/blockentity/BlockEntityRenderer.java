package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Stand-in for Minecraft 1.20.1's BlockEntityRenderer (net.minecraft.client.renderer.blockentity): draws a block entity. */
public interface BlockEntityRenderer<T extends BlockEntity> {
    /** render(blockEntity, partialTick, pose, buffers, light, overlay). */
    void m_6922_(T blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay);
}
