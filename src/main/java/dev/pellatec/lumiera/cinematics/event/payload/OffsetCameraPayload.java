package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Offsets the camera by {@code dx}/{@code dy}/{@code dz} and rotates it by {@code pitch} /
 * {@code yaw} / {@code roll}, over {@code durationTicks}.
 */
public record OffsetCameraPayload(
        float dx, float dy, float dz, float pitch, float yaw, float roll, int durationTicks
) implements EventPayload {}
