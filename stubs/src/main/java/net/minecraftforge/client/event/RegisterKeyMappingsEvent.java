package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 1.20.1's RegisterKeyMappingsEvent (net.minecraftforge.client.event): mod-bus event for registering key mappings. */
public class RegisterKeyMappingsEvent extends Event {
    public RegisterKeyMappingsEvent() {
    }

    /** Adds a key mapping to the game's controls (its constructor already did). */
    public void register(KeyMapping mapping) {
    }
}
