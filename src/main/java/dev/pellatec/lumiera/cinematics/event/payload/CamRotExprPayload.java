package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/** Per-axis <em>expression</em> camera rotation over {@code durationTicks}. */
public record CamRotExprPayload(String yaw, String pitch, String roll, int durationTicks) implements EventPayload {}
