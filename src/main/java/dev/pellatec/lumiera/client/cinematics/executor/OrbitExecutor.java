package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.OrbitPayload;

/**
 * Orbits the camera around a world point (fixed) or around the player entity at the given
 * radius, starting yaw, yaw speed and pitch.
 */
public final class OrbitExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        OrbitPayload p = (OrbitPayload) event.payload();
        CinematicsSequencer.INSTANCE.startOrbit(
                p.x(), p.y(), p.z(), p.radius(), p.yaw(), p.yawSpeed(), p.pitch(),
                p.durationTicks(), "player".equalsIgnoreCase(p.target()));
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clears the sequencer's current orbit, whichever event started it.
        CinematicsSequencer.INSTANCE.clearOrbit();
    }
}
