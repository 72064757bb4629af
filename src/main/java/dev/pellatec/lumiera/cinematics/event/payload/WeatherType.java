package dev.pellatec.lumiera.cinematics.event.payload;

/** The three weather states a {@code weather_set} can set. */
public enum WeatherType {
    CLEAR,
    RAIN,
    THUNDER;

    /**
     * Matching ignores case, so "Rain" gives RAIN. Null or unknown names give CLEAR.
     */
    public static WeatherType of(String name) {
        if (name != null) {
            for (WeatherType w : values()) {
                if (w.name().equalsIgnoreCase(name)) return w;
            }
        }
        return CLEAR;
    }
}
