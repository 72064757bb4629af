package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * A FOV punch-in by {@code zoom} over {@code inTicks}, hold {@code holdTicks} at peak, release over
 * {@code outTicks}.
 */
public record FovPunchPayload(float zoom, int inTicks, int holdTicks, int outTicks) implements EventPayload {}
