package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/** A chat message {@code text} ({@code chat} / {@code message} / {@code say}). */
public record ChatPayload(String text) implements EventPayload {}
