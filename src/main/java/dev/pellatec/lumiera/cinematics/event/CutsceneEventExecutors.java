package dev.pellatec.lumiera.cinematics.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The {@link CutsceneEventExecutor} registry: maps each {@link CutsceneEvent}'s {@code type}
 * id to its runtime {@code execute}/{@code onAbort} behaviour. The backing map is concurrent.
 */
public final class CutsceneEventExecutors {

    /**
     * Event type id → executor (a registration overwrites any earlier one for the same type).
     */
    private static final Map<String, CutsceneEventExecutor> EXECUTORS = new ConcurrentHashMap<>();

    /**
     * Static registry only, so it is never instantiated.
     */
    private CutsceneEventExecutors() {
    }

    /**
     * Registers (or replaces) the executor for the given event-type id.
     *
     * @param type     the event type id (the {@link CutsceneEvent#type()} key)
     * @param executor the behaviour to run when that event fires / aborts
     */
    public static void register(String type, CutsceneEventExecutor executor) {
        // The concurrent map rejects null keys and values, so a null type or executor throws here.
        EXECUTORS.put(type, executor);
    }

    /**
     * Looks up the executor for an event-type id.
     *
     * @param type the event type id
     * @return its executor, or {@code null} if nothing is registered for {@code type}
     */
    public static CutsceneEventExecutor get(String type) {
        // A null type throws rather than returning null. An unknown type returns null.
        return EXECUTORS.get(type);
    }
}
