package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Time-of-day ramp from {@code from} to {@code to} over {@code durationTicks}.
 */
public record TimeRampPayload(long from, long to, int durationTicks) implements EventPayload {}
