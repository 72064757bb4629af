/*
 * Starts a single-color screen fade on CinematicsOverlay, and on abort replaces it with a
 * transparent fade.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.FadePayload;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;

/**
 * Fades the screen overlay alpha over time in a single color.
 */
public final class FadeExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        FadePayload p = (FadePayload) event.payload();
        // The same color is passed as both start and end color, so only alpha changes.
        CinematicsOverlay.INSTANCE.startFade(p.fromAlpha(), p.toAlpha(), p.durationTicks(), p.color(), p.color());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // A one-tick fade from alpha 0 to 0 replaces any running fade and leaves the overlay
        // invisible.
        CinematicsOverlay.INSTANCE.startFade(0f, 0f, 1, 0, 0);
    }
}
