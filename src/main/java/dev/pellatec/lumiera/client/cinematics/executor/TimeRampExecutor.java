package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.TimeRampPayload;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;

/**
 * {@code time_ramp} executor. Kicks off a blend between
 * {@link TimeRampPayload#from()} and {@link TimeRampPayload#to()} over
 * {@link TimeRampPayload#durationTicks()}. Aborting the event clears the
 * override so a cancelled ramp can't leave the client stuck on a frozen
 * time-of-day.
 */
public final class TimeRampExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        TimeRampPayload p = (TimeRampPayload) event.payload();
        // Arguments go in from, to, then duration in ticks.
        CinematicsOverlay.INSTANCE.startTimeRamp(p.from(), p.to(), p.durationTicks());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // This is the same clearTimeOverride call that set_time's abort makes, so aborting a ramp
        // also drops an override set by set_time.
        CinematicsOverlay.INSTANCE.clearTimeOverride();
    }
}
