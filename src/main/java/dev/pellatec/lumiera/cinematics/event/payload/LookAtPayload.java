package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * The camera looks at a fixed point or a {@code target}, with yaw offset {@code yawOffset} and
 * pitch offset {@code pitchOffset}, over {@code durationTicks}.
 */
public record LookAtPayload(
        float x, float y, float z, float yawOffset, float pitchOffset, int durationTicks, String target
) implements EventPayload {}
