package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.SetTimePayload;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;

/**
 * {@code set_time} executor. Hands off to {@link CinematicsOverlay}. A
 * {@code null} time releases the override.
 *
 * <p>{@link #onAbort} clears unconditionally so that set_time events can't
 * leak a stuck time-override when aborted mid-flight.</p>
 */
public final class SetTimeExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        SetTimePayload p = (SetTimePayload) event.payload();
        // A null time means release the override, not set one.
        if (p.time() == null) {
            CinematicsOverlay.INSTANCE.clearTimeOverride();
        } else {
            CinematicsOverlay.INSTANCE.setTimeOverride(p.time());
        }
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clears no matter what the payload held, so aborting after a null-time event is a no-op.
        CinematicsOverlay.INSTANCE.clearTimeOverride();
    }
}
