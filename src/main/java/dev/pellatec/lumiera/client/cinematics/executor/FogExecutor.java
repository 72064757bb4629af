/*
 * Runs fog cutscene events on the client by starting the shared CinematicFog from the event's
 * payload; aborting clears that same fog.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.FogPayload;
import dev.pellatec.lumiera.client.cinematics.CinematicFog;

public final class FogExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        // Only events carrying a FogPayload may reach here, since any other payload type makes
        // this cast throw ClassCastException.
        FogPayload p = (FogPayload) event.payload();
        CinematicFog.INSTANCE.start(p.color(), p.near(), p.far(), p.durationTicks());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        CinematicFog.INSTANCE.clear();
    }
}
