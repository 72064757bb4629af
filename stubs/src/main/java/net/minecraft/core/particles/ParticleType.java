package net.minecraft.core.particles;

/**
 * Stand-in for Minecraft 1.20.1's ParticleType (net.minecraft.core.particles): a kind of
 * particle; registered in BuiltInRegistries' particle-type registry. Types that need extra data
 * (colour, block …) are plain ParticleTypes; data-less ones are SimpleParticleTypes.
 */
public class ParticleType<T extends ParticleOptions> {
    public ParticleType(boolean overrideLimiter) {
    }
}
