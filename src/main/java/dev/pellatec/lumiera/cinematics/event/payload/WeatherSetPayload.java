package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/** Set the weather to clear ({@code CLEAR}), raining ({@code RAIN}) or thundering ({@code THUNDER}). */
public record WeatherSetPayload(WeatherType weather) implements EventPayload {}
