package dev.pellatec.lumiera.client.actor;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pellatec.lumiera.cinematics.actor.ActorPose;

import net.minecraft.client.renderer.MultiBufferSource;

/** What a provider needs to draw one actor this frame. */
public record ActorRenderContext(
		PoseStack poseStack,
		MultiBufferSource buffers,
		int packedLight,
		float partialTick,
		ActorPose pose
) {}
