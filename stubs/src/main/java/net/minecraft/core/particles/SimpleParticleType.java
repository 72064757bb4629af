package net.minecraft.core.particles;

/** Stand-in for Minecraft 1.20.1's SimpleParticleType (net.minecraft.core.particles): a data-less particle type, its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    /** getType(): this type. */
    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }
}
