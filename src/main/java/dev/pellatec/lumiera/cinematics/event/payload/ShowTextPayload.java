package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;
import dev.pellatec.lumiera.cinematics.event.TextPreset;

/** Display {@code text} using {@code preset}, holding {@code durationTicks}. */
public record ShowTextPayload(String text, TextPreset preset, int durationTicks) implements EventPayload {}
