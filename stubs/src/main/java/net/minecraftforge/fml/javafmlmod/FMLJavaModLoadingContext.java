package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Stand-in for Forge 1.20.1's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod): the
 * loading context handed to a mod's constructor; gives the mod's own event bus.
 */
public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus;

    /** Made by the launcher with the mod bus, as Forge does when it constructs the mod. */
    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    /** The mod bus: registration and lifecycle events. */
    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
