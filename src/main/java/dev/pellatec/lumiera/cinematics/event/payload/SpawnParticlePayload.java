package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

import net.minecraft.core.particles.ParticleOptions;

/**
 * Spawn {@code count} copies of a particle at {@code x}/{@code y}/{@code z} with per-axis spread and
 * velocity. When {@code relativeToCamera} is set the position is relative to the camera.
 */
public record SpawnParticlePayload(
        ParticleOptions options, int count, double x, double y, double z, double spreadX, double spreadY,
        double spreadZ, double vx, double vy, double vz, boolean relativeToCamera
) implements EventPayload {}
