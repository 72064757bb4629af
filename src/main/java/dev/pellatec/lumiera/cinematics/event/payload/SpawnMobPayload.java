package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Spawn the entity {@code entity} (registry id, e.g. {@code "minecraft:zombie"}) at
 * {@code x}/{@code y}/{@code z}.
 */
public record SpawnMobPayload(String entity, double x, double y, double z) implements EventPayload {}
