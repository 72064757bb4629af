/*
 * Shows or hides the letterbox bars on CinematicsOverlay over the payload's duration, choosing the
 * direction from the show flag.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.LetterboxPayload;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;

/**
 * Animates cinematic letterbox bars in or out via {@link CinematicsOverlay}.
 */
public final class LetterboxExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        LetterboxPayload p = (LetterboxPayload) event.payload();
        // A true flag animates the bars in, a false flag animates them out, over the same duration
        // field.
        if (p.show()) {
            CinematicsOverlay.INSTANCE.showLetterbox(p.durationTicks());
        } else {
            CinematicsOverlay.INSTANCE.hideLetterbox(p.durationTicks());
        }
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // The abort always hides the bars over a fixed 5 ticks, ignoring the payload's duration
        // and show flag.
        CinematicsOverlay.INSTANCE.hideLetterbox(5);
    }
}
