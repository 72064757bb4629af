package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.OffsetCameraPayload;

/**
 * Starts a position and rotation offset that shifts the camera from the point's base pose.
 * Aborting clears the offset.
 */
public final class OffsetCameraExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        OffsetCameraPayload p = (OffsetCameraPayload) event.payload();
        // Argument order here is pitch, yaw, roll, unlike CamRotExprExecutor's yaw, pitch, roll.
        CinematicsSequencer.INSTANCE.startOffsetCamera(
                p.dx(), p.dy(), p.dz(), p.pitch(), p.yaw(), p.roll(), p.durationTicks());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clears the sequencer's current camera offset, whichever event started it.
        CinematicsSequencer.INSTANCE.clearOffsetCamera();
    }
}
