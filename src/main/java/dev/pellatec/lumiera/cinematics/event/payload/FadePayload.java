package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Fade the full screen from {@code fromAlpha} to {@code toAlpha} over {@code durationTicks}, in
 * {@code color}.
 */
public record FadePayload(float fromAlpha, float toAlpha, int durationTicks, int color) implements EventPayload {}
