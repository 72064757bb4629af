package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft 1.20.1's EntityRenderDispatcher (net.minecraft.client.renderer.entity): draws nothing. */
public class EntityRenderDispatcher {
    private boolean renderShadow = true;

    /** setRenderShadow(flag). */
    public void m_114473_(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    /** render(entity, x, y, z, yRot, partialTick, pose, buffers, light). */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yRot, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
