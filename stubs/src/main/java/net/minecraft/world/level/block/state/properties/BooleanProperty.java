package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

/** Stand-in for Minecraft 1.20.1's BooleanProperty: values true and false. */
public class BooleanProperty extends Property<Boolean> {
    /**
     * The game's boolean property lists true before false; here false comes first.
     */
    private static final List<Boolean> VALUES = List.of(false, true);

    public BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    @Override
    public Collection<Boolean> getPossibleValues() {
        return VALUES;
    }

    @Override
    public String getName(Boolean value) {
        return value.toString();
    }
}
