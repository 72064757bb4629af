package dev.pellatec.lumiera.cinematics.event;

/**
 * A single scheduled cinematic event: <em>what</em> effect, <em>when</em> (tick),
 * and its typed {@link EventPayload}.
 *
 * @param tick    tick at which the event fires
 * @param type    event type key
 * @param payload typed, type-specific payload
 */
public record CutsceneEvent(int tick, String type, EventPayload payload) {}
