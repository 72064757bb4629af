package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 1.20.1's RenderHandEvent (net.minecraftforge.client.event): posted before the first-person hand renders; cancel to hide it. */
public class RenderHandEvent extends Event {
    public RenderHandEvent(float partialTick) {
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
