/*
 * Starts an FOV punch on CinematicsSequencer from the payload's zoom and three phase lengths, and
 * clears it on abort.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.FovPunchPayload;

/**
 * Triggers an FOV punch: zoom in, hold, then zoom back out over the given tick counts.
 */
public final class FovPunchExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        FovPunchPayload p = (FovPunchPayload) event.payload();
        // Arguments go in phase order: zoom, then in, hold and out tick counts.
        CinematicsSequencer.INSTANCE.startFovPunch(p.zoom(), p.inTicks(), p.holdTicks(), p.outTicks());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Aborting clears the punch at once, in whatever phase it is in.
        CinematicsSequencer.INSTANCE.clearFovPunch();
    }
}
