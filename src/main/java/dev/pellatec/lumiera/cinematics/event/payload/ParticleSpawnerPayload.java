package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

import net.minecraft.core.particles.ParticleOptions;

import org.joml.Vector3f;

/**
 * Continuously emits {@code count} particles every {@code interval} ticks for
 * {@code durationTicks} at {@code pos}, with per-axis spread and velocity.
 */
public record ParticleSpawnerPayload(
        Vector3f pos, ParticleOptions particle, int durationTicks, int interval, int count,
        float spreadX, float spreadY, float spreadZ, float vx, float vy, float vz, float velSpread
) implements EventPayload {}
