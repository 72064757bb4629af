package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge 1.20.1's MinecraftForge (net.minecraftforge.common): holds the game event bus. */
public final class MinecraftForge {
    /** The game ("Forge") bus: ticks, commands, reload listeners, entity and render events. */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
