package net.minecraft.core.particles;

/** Stand-in for Minecraft 1.20.1's ParticleOptions (net.minecraft.core.particles): a particle to spawn, with its data. */
public interface ParticleOptions {
    /** getType(): the particle type these options are for. */
    ParticleType<?> m_6012_();
}
