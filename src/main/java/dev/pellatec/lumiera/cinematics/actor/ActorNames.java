package dev.pellatec.lumiera.cinematics.actor;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Editor helpers for {@link ActorModelSpec}: resolving a human-readable,
 * auto-generated default name from an actor's spec.
 */
public final class ActorNames {

    private ActorNames() {
    }

    /**
     * Default human-readable name for an actor derived from its model spec:
     * registry-resolved display names for entities/items/blocks, the player
     * name for players, and fixed labels for armor stand / particle.
     */
    public static String defaultName(final ActorModelSpec spec) {
        return switch (spec.kind) {
            case PLAYER -> spec.id.isEmpty() ? "Player" : spec.id;
            case ENTITY -> registryName(BuiltInRegistries.f_256780_, spec.id, EntityType::m_20676_, "Entity");
            case ITEM -> registryName(BuiltInRegistries.f_257033_, spec.id, Item::m_41466_, "Item");
            // Block names get a " Block" suffix unless they already end with it.
            case BLOCK -> {
                String name = registryName(BuiltInRegistries.f_256975_, spec.id, Block::m_49954_, "Block");
                yield name.endsWith("Block") ? name : name + " Block";
            }
            case ARMOR_STAND -> "Armor Stand";
            // Particle actors use the prettified path of the particle id.
            case PARTICLE -> prettyPath(spec.particle != null ? spec.particle.particle : spec.id) + " Particles";
        };
    }

    private static <T> String registryName(final Registry<T> reg, final String id,
                                           final Function<T, Component> namer, final String fallback) {
        if (id == null || id.isEmpty()) {
            return fallback;
        }
        final ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null) {
            return fallback;
        }
        return reg.m_6612_(key).map(v -> namer.apply(v).getString()).orElse(fallback);
    }

    private static String prettyPath(final String id) {
        final String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        final StringBuilder sb = new StringBuilder();
        for (final String part : path.replace('_', ' ').split(" ")) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1)).append(' ');
            }
        }
        return sb.toString().trim();
    }
}
