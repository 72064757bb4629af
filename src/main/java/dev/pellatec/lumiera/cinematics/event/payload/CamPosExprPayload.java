package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Per-axis <em>expression</em> camera position over {@code durationTicks}.
 */
public record CamPosExprPayload(String x, String y, String z, int durationTicks) implements EventPayload {}
