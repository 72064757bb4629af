/*
 * Lowers the volume of the listed sound sources through DuckManager, and on abort asks DuckManager
 * to restore those same sources.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.DuckPayload;
import dev.pellatec.lumiera.client.cinematics.DuckManager;

/**
 * Ducks the given sound-source categories to a target volume.
 * On abort, restores them.
 */
public final class DuckExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        DuckPayload p = (DuckPayload) event.payload();
        // Sources, target volume and fade length come straight from the payload; no checks are
        // made here.
        DuckManager.INSTANCE.duck(p.sources(), p.volume(), p.fadeTicks());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        DuckPayload p = (DuckPayload) event.payload();
        // The payload is read again so the restore covers exactly the sources that were ducked,
        // using the same fade length.
        DuckManager.INSTANCE.restore(p.sources(), p.fadeTicks());
    }
}
