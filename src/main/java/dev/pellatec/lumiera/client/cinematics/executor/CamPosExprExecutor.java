package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.CamPosExprPayload;

/**
 * Starts a position-delta expression effect that adds a per-frame XYZ offset to the camera.
 * Aborting clears the effect.
 */
public final class CamPosExprExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        // Throws ClassCastException if the payload is not a CamPosExprPayload.
        CamPosExprPayload p = (CamPosExprPayload) event.payload();
        CinematicsSequencer.INSTANCE.startCamPosExpr(p.x(), p.y(), p.z(), p.durationTicks());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Takes no event data, so this clears whatever cam-pos expression the sequencer holds, not
        // only the one this event started.
        CinematicsSequencer.INSTANCE.clearCamPosExpr();
    }
}
