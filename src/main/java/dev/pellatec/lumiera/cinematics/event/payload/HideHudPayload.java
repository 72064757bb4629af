package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/** Hide the HUD ({@code true}), or show it again ({@code false}). */
public record HideHudPayload(boolean hide) implements EventPayload {}
