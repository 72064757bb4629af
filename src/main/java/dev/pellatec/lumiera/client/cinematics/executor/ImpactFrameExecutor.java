package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.ImpactFramePayload;
import dev.pellatec.lumiera.client.cinematics.ImpactFrameShader;

/**
 * Executor for {@link ImpactFramePayload} — a single instant event that triggers
 * impact-frame-style screen effects: pixel dissolve / radial scan, white or color flash,
 * radial blur, chromatic aberration, vignette, a camera shake and a hit-stop.
 *
 * <p>The shader effect, the shake and the hit-stop are each only activated when their
 * duration (and, for the shake, intensity) is positive.
 */
public final class ImpactFrameExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        ImpactFramePayload p = (ImpactFramePayload) event.payload();

        // Pixel-dissolve / radial scan post effect
        if (p.duration() > 0) {
            ImpactFrameShader.trigger(
                    p.mode(), p.threshold(), p.thresholdLerp(), p.invert(),
                    p.flashColor(), p.flashAmount(),
                    p.radialBlur(), p.chromAberration(), p.vignette(),
                    p.duration()
            );
        }

        // Camera shake via sequencer
        if (p.shakeIntensity() > 0f && p.shakeTicks() > 0) {
            CinematicsSequencer.INSTANCE.startShake(
                    p.shakeIntensity(), p.shakeFrequency(), p.shakeTicks(), true);
        }

        // Hit-stop — freeze game logic for the given number of ticks
        if (p.freezeTicks() > 0) {
            CinematicsSequencer.INSTANCE.beginHitstop(p.freezeTicks());
        }
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clears the shader, hit-stop and shake unconditionally, even those this event never
        // started.
        ImpactFrameShader.clear();
        CinematicsSequencer.INSTANCE.clearHitstop();
        CinematicsSequencer.INSTANCE.stopShake();
    }
}
