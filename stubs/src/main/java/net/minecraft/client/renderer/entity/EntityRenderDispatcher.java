package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Stand-in for Minecraft 1.20.1's EntityRenderDispatcher (net.minecraft.client.renderer.entity): draws nothing; records what it was asked to draw. */
public class EntityRenderDispatcher {
    /** setRenderShadow(flag). */
    public void m_114473_(boolean renderShadow) {
    }

    /** render(entity, x, y, z, yRot, partialTick, pose, buffers, light). */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yRot, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
        LevelRenderer.recordDraw("entity " + EntityType.getKey(entity.m_6095_()), pose, x, y, z);
    }
}
