package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

import net.minecraft.util.StringRepresentable;

/** Stand-in for Minecraft 1.20.1's EnumProperty: some constants of an enum, by serialized name. */
public class EnumProperty<E extends Enum<E> & StringRepresentable> extends Property<E> {
    private final List<E> values;

    @SafeVarargs
    public EnumProperty(String name, Class<E> type, E... values) {
        super(name, type);
        // Duplicate values or serialized names are accepted here, whereas Minecraft's EnumProperty
        // throws for them.
        this.values = List.of(values.length > 0 ? values : type.getEnumConstants());
    }

    @Override
    public Collection<E> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(E value) {
        return value.getSerializedName();
    }
}
