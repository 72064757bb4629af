package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.20.1's ItemRenderer (net.minecraft.client.renderer.entity): draws nothing; records what it was asked to draw. */
public class ItemRenderer {
    /** renderStatic(stack, context, light, overlay, pose, buffers, level, seed). */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        LevelRenderer.recordDraw("item " + stack, pose, 0, 0, 0);
    }
}
