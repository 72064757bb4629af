package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/** Fog in colour {@code color} with {@code near} / {@code far} values, over {@code durationTicks}. */
public record FogPayload(int color, float near, float far, int durationTicks) implements EventPayload {}
