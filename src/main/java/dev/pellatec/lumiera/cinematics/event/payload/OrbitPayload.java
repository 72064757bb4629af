package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Sweep the camera around the point {@code (x, y, z)} or a {@code target} at {@code radius}, with
 * yaw starting at {@code yaw} and advancing by {@code yawSpeed}, at {@code pitch}, over
 * {@code durationTicks}.
 */
public record OrbitPayload(
        float x, float y, float z, float radius, float yaw, float yawSpeed, float pitch,
        int durationTicks, String target
) implements EventPayload {}
