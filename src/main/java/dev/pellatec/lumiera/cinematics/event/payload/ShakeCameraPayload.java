package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/** A camera shake: amplitude {@code intensity}, oscillation {@code frequency}, over {@code durationTicks}. */
public record ShakeCameraPayload(float intensity, float frequency, int durationTicks, boolean decay)
        implements EventPayload {}
