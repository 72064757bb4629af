package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Freezes ({@code true}) or releases ({@code false}) entities within {@code radius} blocks.
 */
public record FreezeEntitiesPayload(boolean freeze, double radius) implements EventPayload {}
