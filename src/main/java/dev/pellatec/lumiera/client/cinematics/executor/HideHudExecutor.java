/*
 * Sets the HUD hidden state on CinematicsOverlay from the payload, and shows the HUD again on
 * abort.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.HideHudPayload;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;

/**
 * Hides or shows the HUD via {@link CinematicsOverlay}.
 */
public final class HideHudExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        HideHudPayload p = (HideHudPayload) event.payload();
        // The flag is passed through, so one event can hide the HUD and a later one can show it.
        CinematicsOverlay.INSTANCE.setHudHidden(p.hide());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // The HUD is always shown on abort, even if the event itself had shown it.
        CinematicsOverlay.INSTANCE.setHudHidden(false);
    }
}
