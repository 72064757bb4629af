package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.WeatherSetPayload;
import dev.pellatec.lumiera.cinematics.event.payload.WeatherType;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;

/**
 * {@code weather_set} executor. Delegates to the client-side overlay's
 * rain/thunder override.
 *
 * <p>Abort always clears so a cancelled event can't leave the sky
 * stuck on rain.</p>
 */
public final class WeatherSetExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        WeatherType w = ((WeatherSetPayload) event.payload()).weather();
        // CLEAR gives rain 0 and thunder 0, THUNDER gives 1 and 1, and any other value, null
        // included, gives rain 1 with thunder 0.
        float rain = w == WeatherType.CLEAR ? 0.0f : 1.0f;
        float thunder = w == WeatherType.THUNDER ? 1.0f : 0.0f;
        CinematicsOverlay.INSTANCE.setWeatherOverride(rain, thunder);
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clears regardless of which weather this event set.
        CinematicsOverlay.INSTANCE.clearWeatherOverride();
    }
}
