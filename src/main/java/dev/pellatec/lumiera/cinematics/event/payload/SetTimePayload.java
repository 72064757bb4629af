package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

import org.jetbrains.annotations.Nullable;

/**
 * Sets the time of day to {@code time}; {@code null} when unspecified.
 */
public record SetTimePayload(@Nullable Long time) implements EventPayload {
    /**
     * Callers must handle null, meaning no time was given, despite the package default.
     */
    @Nullable
    public Long time() {
        return time;
    }
}
