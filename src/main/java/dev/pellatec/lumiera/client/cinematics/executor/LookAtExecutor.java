/*
 * Starts a look-at on CinematicsSequencer toward either a fixed point or the player, with yaw and
 * pitch offsets, and clears it on abort.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.LookAtPayload;

/**
 * Rotates the camera to face a fixed world point or the player entity, optionally
 * adding pitch/yaw offsets.
 */
public final class LookAtExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        LookAtPayload p = (LookAtPayload) event.payload();
        // The target string is compared case-insensitively with "player", so "Player" or "PLAYER"
        // also select the player; any other value, including null, yields false and the
        // coordinates are used.
        CinematicsSequencer.INSTANCE.startLookAt(
                p.x(), p.y(), p.z(), p.yawOffset(), p.pitchOffset(), p.durationTicks(),
                "player".equalsIgnoreCase(p.target()));
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clears the look-at regardless of how much of its duration has elapsed.
        CinematicsSequencer.INSTANCE.clearLookAt();
    }
}
