package net.minecraft.util;

/**
 * Stand-in for Minecraft 1.20.1's Mth (net.minecraft.util): the math helpers the mod calls, under
 * their SRG names and, where the mod writes them so, their Mojang names.
 */
public final class Mth {
    private Mth() {
    }

    /** clamp(value, min, max) for doubles. */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(value, min, max) for floats. */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(value, min, max) for ints. */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** Mojang name of clamp(float, float, float). */
    public static float clamp(float value, float min, float max) {
        return m_14036_(value, min, max);
    }

    /** floor(value): the largest int not above value. */
    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    /** cos(radians). */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /** sqrt(value). */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    /** atan2(y, x). */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** wrapDegrees(angle): the same angle in [-180, 180). */
    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }

    /** lerp(t, start, end) for floats. */
    public static float m_14179_(float t, float start, float end) {
        return start + t * (end - start);
    }

    /** Mojang name of lerp(float, float, float). */
    public static float lerp(float t, float start, float end) {
        return m_14179_(t, start, end);
    }
}
