package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.FadeRampPayload;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;

/**
 * Ramps screen overlay alpha and color over time.
 * Uses the same {@link CinematicsOverlay} fade as {@link FadeExecutor}
 * but allows the color to change at endpoints.
 */
public final class FadeRampExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        FadeRampPayload p = (FadeRampPayload) event.payload();
        // Color is used at the start and toColor at the end. FadeExecutor passes one color for
        // both.
        CinematicsOverlay.INSTANCE.startFade(
                p.fromAlpha(), p.toAlpha(), p.durationTicks(), p.color(), p.toColor());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Same reset as FadeExecutor.onAbort. Aborting either kind clears any fade in progress on
        // the shared overlay.
        CinematicsOverlay.INSTANCE.startFade(0f, 0f, 1, 0, 0);
    }
}
