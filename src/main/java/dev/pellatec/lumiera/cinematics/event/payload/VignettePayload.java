package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * A vignette pulse in {@code color} at {@code intensity}, fading in over {@code inTicks}, holding
 * {@code holdTicks}, and out over {@code outTicks}.
 */
public record VignettePayload(float intensity, int color, int inTicks, int holdTicks, int outTicks)
        implements EventPayload {}
