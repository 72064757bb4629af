package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.CamRotExprPayload;

/**
 * Starts a rotation-delta expression effect that adds a per-frame YPR offset to the camera.
 * Aborting clears the effect.
 */
public final class CamRotExprExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        // Throws ClassCastException if the payload is not a CamRotExprPayload.
        CamRotExprPayload p = (CamRotExprPayload) event.payload();
        // Argument order here is yaw, pitch, roll.
        CinematicsSequencer.INSTANCE.startCamRotExpr(p.yaw(), p.pitch(), p.roll(), p.durationTicks());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clears the sequencer's current rotation expression regardless of which event started it.
        CinematicsSequencer.INSTANCE.clearCamRotExpr();
    }
}
