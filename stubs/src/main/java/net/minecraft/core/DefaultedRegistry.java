package net.minecraft.core;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's DefaultedRegistry (net.minecraft.core): a registry whose get
 * answers its default value for unknown ids and whose getKey answers the default id for unknown
 * values (getOptional and containsKey still tell the truth).
 */
public class DefaultedRegistry<T> extends Registry<T> {
    private final ResourceLocation defaultKey;

    /** Glue: a registry called name whose default is the value registered under defaultKey. */
    public DefaultedRegistry(ResourceLocation name, ResourceLocation defaultKey) {
        super(name);
        this.defaultKey = defaultKey;
    }

    /** get(id): the value, or the default value for an unknown id. */
    @Override
    public T m_7745_(@Nullable ResourceLocation id) {
        T value = super.m_7745_(id);
        return value != null ? value : super.m_7745_(defaultKey);
    }

    /** getKey(value): the id, or the default id for an unregistered value. */
    @Override
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = super.m_7981_(value);
        return id != null ? id : defaultKey;
    }
}
