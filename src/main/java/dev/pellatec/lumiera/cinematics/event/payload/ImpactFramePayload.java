package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * A stylized "impact freeze + flash" frame held {@code duration} ticks, with an optional
 * {@code freezeTicks} hit-stop and a shake of {@code shakeIntensity} / {@code shakeFrequency} over
 * {@code shakeTicks}.
 */
public record ImpactFramePayload(
        int mode, float threshold, float thresholdLerp, boolean invert, int flashColor, float flashAmount,
        float radialBlur, float chromAberration, float vignette, int duration, int freezeTicks,
        float shakeIntensity, float shakeFrequency, int shakeTicks) implements EventPayload {}
