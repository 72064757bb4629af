package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's Registry (net.minecraft.core): an id-to-value table kept in
 * registration order, with the reverse lookup and a by-name codec.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    /** Glue: an empty registry called name (e.g. minecraft:sound_event). */
    public Registry(ResourceLocation name) {
        this.name = name;
    }

    /** Glue (Mojang name): adds value under id and returns it; an id may be taken once. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + registry.name);
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** get(id): the value, or null when the id is unknown. */
    @Nullable
    public T m_7745_(@Nullable ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    /** getKey(value): the id of value, or null when it is not registered. */
    @Nullable
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    /** getOptional(id): the value, or empty when the id is unknown. */
    public Optional<T> m_6612_(@Nullable ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    /** containsKey(id). */
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /**
     * byNameCodec(): reads a value from its id string (no namespace means "minecraft"), failing for
     * unknown ids; writes a value as its id string.
     */
    public Codec<T> m_194605_() {
        return Codec.STRING.comapFlatMap(this::decodeName, this::encodeName);
    }

    private DataResult<T> decodeName(String text) {
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) {
            return DataResult.error(() -> "Not a valid resource location: " + text);
        }
        T value = byId.get(id);
        return value != null ? DataResult.success(value)
                : DataResult.error(() -> "Unknown registry key in " + name + ": " + id);
    }

    private String encodeName(T value) {
        ResourceLocation id = m_7981_(value);
        if (id == null) {
            throw new IllegalArgumentException("Unknown registry element in " + name + ": " + value);
        }
        return id.toString();
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
