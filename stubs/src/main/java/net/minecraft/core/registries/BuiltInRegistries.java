package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Stand-in for Minecraft 1.20.1's BuiltInRegistries (net.minecraft.core.registries): the game's
 * static registries. Each content class (SoundEvents, ParticleTypes, Blocks, Items, EntityType)
 * registers its values when loaded; loading this class loads them all.
 */
public final class BuiltInRegistries {
    /** SOUND_EVENT. */
    public static final Registry<SoundEvent> f_256894_ = new Registry<>(new ResourceLocation("sound_event"));
    /** PARTICLE_TYPE. */
    public static final Registry<ParticleType<?>> f_257034_ = new Registry<>(new ResourceLocation("particle_type"));
    /** BLOCK (defaulted to minecraft:air). */
    public static final DefaultedRegistry<Block> f_256975_ =
            new DefaultedRegistry<>(new ResourceLocation("block"), new ResourceLocation("air"));
    /** ITEM (defaulted to minecraft:air). */
    public static final DefaultedRegistry<Item> f_257033_ =
            new DefaultedRegistry<>(new ResourceLocation("item"), new ResourceLocation("air"));
    /** ENTITY_TYPE (defaulted to minecraft:pig). */
    public static final DefaultedRegistry<EntityType<?>> f_256780_ =
            new DefaultedRegistry<>(new ResourceLocation("entity_type"), new ResourceLocation("pig"));

    static {
        SoundEvents.bootstrap();
        ParticleTypes.bootstrap();
        Blocks.bootstrap();
        Items.bootstrap();
        EntityType.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
