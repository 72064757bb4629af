package dev.pellatec.lumiera;

import org.joml.Vector3f;

/**
 * Allocation-free vector interpolation. Each method writes its result into {@code out}, which may
 * be one of the inputs.
 */
public final class InterpolationMath {
    private InterpolationMath() {
    }

    /** Straight line: a at t 0, b at t 1. */
    public static void line(float t, Vector3f a, Vector3f b, Vector3f out) {
        out.set(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }

    /**
     * Uniform Catmull-Rom spline between p1 (t 0) and p2 (t 1); p0 and p3 are the outer
     * neighbours that shape the tangents.
     */
    public static void catmullRom(float t, Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, Vector3f out) {
        out.set(catmullRom(t, p0.x, p1.x, p2.x, p3.x),
                catmullRom(t, p0.y, p1.y, p2.y, p3.y),
                catmullRom(t, p0.z, p1.z, p2.z, p3.z));
    }

    /** Cubic Bezier from p1 to p2 with control points c1 (next to p1) and c2 (next to p2). */
    public static void bezier(float t, Vector3f p1, Vector3f c1, Vector3f c2, Vector3f p2, Vector3f out) {
        float u = 1f - t;
        float b0 = u * u * u;
        float b1 = 3f * u * u * t;
        float b2 = 3f * u * t * t;
        float b3 = t * t * t;
        out.set(b0 * p1.x + b1 * c1.x + b2 * c2.x + b3 * p2.x,
                b0 * p1.y + b1 * c1.y + b2 * c2.y + b3 * p2.y,
                b0 * p1.z + b1 * c1.z + b2 * c2.z + b3 * p2.z);
    }

    private static float catmullRom(float t, float p0, float p1, float p2, float p3) {
        float t2 = t * t;
        float t3 = t2 * t;
        return 0.5f * (2f * p1
                + (p2 - p0) * t
                + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t2
                + (3f * p1 - p0 - 3f * p2 + p3) * t3);
    }
}
