/*
 * Adds the payload as a spawner to ParticleSpawnerManager, and on abort clears every spawner the
 * manager holds.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.ParticleSpawnerPayload;
import dev.pellatec.lumiera.client.cinematics.ParticleSpawnerManager;

/**
 * Registers a persistent particle spawner with {@link ParticleSpawnerManager}.
 * Aborting clears all spawners.
 */
public final class ParticleSpawnerExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        // Each run adds another spawner, so repeated events pile up rather than replace one
        // another.
        ParticleSpawnerManager.INSTANCE.add((ParticleSpawnerPayload) event.payload());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // This clears all spawners, including those added by other events.
        ParticleSpawnerManager.INSTANCE.clear();
    }
}
