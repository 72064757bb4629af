package dev.pellatec.lumiera.path;

import org.joml.Vector3f;

/**
 * Catmull-Rom spline with the knot spacing |Pi+1 - Pi|^alpha: alpha 0 is uniform, 0.5
 * centripetal, 1 chordal. The curve runs from p1 (t 0) to p2 (t 1).
 */
public final class CatmullRom {
    /** Spacings below this count as coincident points. */
    private static final float EPS = 1.0e-4f;

    private CatmullRom() {
    }

    /**
     * Written as a cubic Hermite segment whose tangents come from the knot spacings. Callers pass
     * p1 as p0 (or p2 as p3) at the ends of a path; such a zero spacing takes the middle spacing
     * instead, so no division by zero occurs. {@code out} may be one of the inputs.
     */
    public static void eval(float t, Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, float alpha, Vector3f out) {
        float d1 = (float) Math.pow(p1.distance(p2), alpha);
        if (d1 < EPS) d1 = 1f;
        float d0 = (float) Math.pow(p0.distance(p1), alpha);
        if (d0 < EPS) d0 = d1;
        float d2 = (float) Math.pow(p2.distance(p3), alpha);
        if (d2 < EPS) d2 = d1;

        float t2 = t * t;
        float t3 = t2 * t;
        float h00 = 2f * t3 - 3f * t2 + 1f;
        float h10 = t3 - 2f * t2 + t;
        float h01 = -2f * t3 + 3f * t2;
        float h11 = t3 - t2;

        out.set(component(p0.x, p1.x, p2.x, p3.x, d0, d1, d2, h00, h10, h01, h11),
                component(p0.y, p1.y, p2.y, p3.y, d0, d1, d2, h00, h10, h01, h11),
                component(p0.z, p1.z, p2.z, p3.z, d0, d1, d2, h00, h10, h01, h11));
    }

    private static float component(float p0, float p1, float p2, float p3, float d0, float d1, float d2,
                                   float h00, float h10, float h01, float h11) {
        // Tangents at p1 and p2, scaled to the [0, 1] parameter of the middle span.
        float m1 = ((p1 - p0) / d0 - (p2 - p0) / (d0 + d1) + (p2 - p1) / d1) * d1;
        float m2 = ((p2 - p1) / d1 - (p3 - p1) / (d1 + d2) + (p3 - p2) / d2) * d1;
        return h00 * p1 + h10 * m1 + h01 * p2 + h11 * m2;
    }
}
