package dev.pellatec.lumiera.cinematics.event;

import dev.pellatec.lumiera.cinematics.CinematicContext;

/**
 * Runtime behaviour for a {@link CutsceneEvent}: {@link #execute} when the event fires, and
 * {@link #onAbort} for interruption-safe cleanup.
 *
 * <p>The event (and so its payload) is passed to both methods.
 */
public interface CutsceneEventExecutor {

    /**
     * Executes the event at its scheduled tick.
     *
     * @param event   the scheduled event (carries its typed payload)
     * @param context live context for the current cinematic
     */
    void execute(CutsceneEvent event, CinematicContext context);

    /**
     * Undoes this event's effects if the cinematic is aborted before it finished. No-op by default.
     *
     * @param event   the event being aborted
     * @param context live context for the current cinematic
     */
    default void onAbort(CutsceneEvent event, CinematicContext context) {}
}
