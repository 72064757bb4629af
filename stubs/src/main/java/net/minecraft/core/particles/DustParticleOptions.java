package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Stand-in for Minecraft 1.20.1's DustParticleOptions (net.minecraft.core.particles): a coloured dust particle. */
public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    /** getType(): minecraft:dust. */
    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return ParticleTypes.DUST;
    }
}
