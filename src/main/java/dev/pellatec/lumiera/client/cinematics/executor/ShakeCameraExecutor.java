/*
 * Starts a camera shake on the shared CinematicsSequencer from the payload's intensity, frequency,
 * duration in ticks and decay, and stops it through stopShake when the event is aborted.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.ShakeCameraPayload;

/** Camera-shake executor. */
public final class ShakeCameraExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        ShakeCameraPayload p = (ShakeCameraPayload) event.payload();
        CinematicsSequencer.INSTANCE.startShake(
                p.intensity(), p.frequency(), p.durationTicks(), p.decay()
        );
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Stops whatever shake the sequencer is running, with no check that this event started it.
        CinematicsSequencer.INSTANCE.stopShake();
    }
}
