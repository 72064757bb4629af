package dev.pellatec.lumiera.cinematics.event;

/**
 * Marker interface for the typed, per-event-type data carried by a {@link CutsceneEvent}.
 *
 * <p>Each event type owns a small record implementing this: durations, amounts and colours are
 * real fields.
 */
public interface EventPayload {}
