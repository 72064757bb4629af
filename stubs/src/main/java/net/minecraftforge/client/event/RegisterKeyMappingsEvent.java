package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 1.20.1's RegisterKeyMappingsEvent (net.minecraftforge.client.event): mod-bus event collecting key mappings. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    /** Adds a key mapping to the game's controls. */
    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }
}
