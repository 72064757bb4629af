package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Stand-in for Minecraft 1.20.1's StateDefinition (net.minecraft.world.level.block.state): the
 * properties an owner (a block) has, by name.
 */
public class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();

    /** Glue: the definition of owner with the given properties. */
    public StateDefinition(O owner, Property<?>... properties) {
        for (Property<?> p : properties) {
            this.properties.put(p.getName(), p);
        }
    }

    /** getProperty(name): the property, or null when the owner has none of that name. */
    @Nullable
    public Property<?> m_61081_(String name) {
        return properties.get(name);
    }
}
