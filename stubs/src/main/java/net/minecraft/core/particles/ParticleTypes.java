package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's ParticleTypes (net.minecraft.core.particles): the built-in
 * particle types the stand-in registers (a useful handful of the game's).
 */
public final class ParticleTypes {
    /** FLAME. */
    public static final SimpleParticleType f_123744_ = simple("flame");
    /** POOF. */
    public static final SimpleParticleType f_123759_ = simple("poof");
    /** minecraft:dust, which needs a colour and so is no SimpleParticleType. */
    public static final ParticleType<DustParticleOptions> DUST =
            Registry.register(BuiltInRegistries.f_257034_, new ResourceLocation("dust"), new ParticleType<>(false));

    static {
        for (String id : new String[] {"smoke", "large_smoke", "end_rod", "cloud", "heart", "happy_villager",
                "angry_villager", "crit", "enchant", "portal", "soul_fire_flame", "campfire_cosy_smoke", "firework",
                "explosion", "note", "totem_of_undying", "snowflake", "glow", "electric_spark", "witch", "ash",
                "white_ash", "dripping_water", "rain", "bubble", "cherry_leaves", "sonic_boom", "lava"}) {
            simple(id);
        }
    }

    private ParticleTypes() {
    }

    private static SimpleParticleType simple(String path) {
        return Registry.register(BuiltInRegistries.f_257034_, new ResourceLocation(path), new SimpleParticleType(false));
    }

    /** Glue: loads the class so its types are registered. */
    public static void bootstrap() {
    }
}
