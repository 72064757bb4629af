/*
 * Forwards a vignette event's intensity, colour and in, hold and out tick counts to the shared
 * CinematicsOverlay, which runs the pulse itself.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.VignettePayload;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;

/**
 * {@code vignette} executor. Schedules the 3-phase (in/hold/out) pulse on
 * {@link CinematicsOverlay}. Aborting is a direct
 * {@link CinematicsOverlay#clearVignette()}.
 */
public final class VignetteExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        VignettePayload p = (VignettePayload) event.payload();
        // The three tick counts are passed in phase order: in, then hold, then out.
        CinematicsOverlay.INSTANCE.startVignette(
                p.intensity(), p.color(), p.inTicks(), p.holdTicks(), p.outTicks()
        );
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clearing happens whatever phase the pulse is in and whichever event started it.
        CinematicsOverlay.INSTANCE.clearVignette();
    }
}
