package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Drives the FOV by the expression {@code expr} over {@code durationTicks}.
 */
public record FovExprPayload(String expr, int durationTicks) implements EventPayload {}
