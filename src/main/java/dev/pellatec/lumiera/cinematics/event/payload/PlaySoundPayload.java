package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Play a sound at a position. When {@code relativeToCamera} is set, the position
 * ({@code x}/{@code y}/{@code z}) is relative to the camera.
 */
public record PlaySoundPayload(SoundEvent sound, SoundSource source, float volume, float pitch,
        boolean relativeToCamera, double x, double y, double z)
        implements EventPayload {}
