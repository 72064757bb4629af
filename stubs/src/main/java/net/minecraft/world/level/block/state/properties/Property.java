package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/**
 * Stand-in for Minecraft 1.20.1's Property (net.minecraft.world.level.block.state.properties): a
 * named block-state property with a fixed set of values, each with a string form.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /** The property's name, e.g. "facing". */
    public String getName() {
        return name;
    }

    /** The allowed values, in order; the first is the usual default. */
    public abstract Collection<T> getPossibleValues();

    /** The string form of value, e.g. "north". */
    public abstract String getName(T value);

    /** getValue(text): the value written as text, or empty when there is none. */
    public Optional<T> m_6215_(String text) {
        for (T value : getPossibleValues()) {
            if (getName(value).equals(text)) {
                return Optional.of(value);
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return "Property{name=" + name + ", clazz=" + valueClass.getName() + ", values=" + getPossibleValues() + "}";
    }
}
