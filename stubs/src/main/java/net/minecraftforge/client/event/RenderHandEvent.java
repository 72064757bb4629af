package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 1.20.1's RenderHandEvent (net.minecraftforge.client.event): posted before the first-person hand renders; cancel to hide it. */
public class RenderHandEvent extends Event {
    private final PoseStack poseStack = new PoseStack();
    private final float partialTick;

    public RenderHandEvent(float partialTick) {
        this.partialTick = partialTick;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
