package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * A timed subtitle / lower-third block ({@code caption} / {@code subtitle} /
 * {@code lower_third}).
 */
public record CaptionPayload(String text, int color, int bgColor, int durationTicks) implements EventPayload {}
