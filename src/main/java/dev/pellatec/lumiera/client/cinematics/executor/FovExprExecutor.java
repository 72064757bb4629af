/*
 * Hands an FOV expression to CinematicsSequencer for a set duration, and clears it on abort.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.FovExprPayload;

/**
 * Starts a per-frame FOV expression for the given duration. Aborting clears it.
 */
public final class FovExprExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        FovExprPayload p = (FovExprPayload) event.payload();
        // The expression is passed on unparsed; evaluating and timing it is left to
        // CinematicsSequencer.
        CinematicsSequencer.INSTANCE.startFovExpr(p.expr(), p.durationTicks());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clears the FOV expression whether or not it has already run out.
        CinematicsSequencer.INSTANCE.clearFovExpr();
    }
}
