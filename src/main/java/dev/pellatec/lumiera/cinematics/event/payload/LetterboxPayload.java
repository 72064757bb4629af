package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/** {@code true} shows the cinematic bars, {@code false} hides them, over {@code durationTicks}. */
public record LetterboxPayload(boolean show, int durationTicks) implements EventPayload {}
