package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/** Overlay ramp from {@code fromAlpha}{@code @color} to {@code toAlpha}{@code @toColor} over {@code durationTicks}. */
public record FadeRampPayload(
        float fromAlpha, float toAlpha, int durationTicks, int color, int toColor) implements EventPayload {}
