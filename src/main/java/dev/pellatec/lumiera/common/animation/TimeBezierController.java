package dev.pellatec.lumiera.common.animation;

import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;

import org.joml.Vector2f;

/**
 * An easing curve in the style of CSS cubic-bezier: a cubic Bezier from (0, 0) to (1, 1) whose
 * two handles are (left.x, left.y) and (right.x, right.y), x being time and y progress. The
 * handles are live: edits through getLeft()/getRight() change the curve.
 */
public class TimeBezierController {
    private final Vector2f left;
    private final Vector2f right;

    /** Starts as ease-in-out, handles (0.42, 0) and (0.58, 1). */
    public TimeBezierController() {
        this(new Vector2f(0.42f, 0f), new Vector2f(0.58f, 1f));
    }

    /** The vectors are stored as given, not copied. */
    public TimeBezierController(Vector2f left, Vector2f right) {
        this.left = left;
        this.right = right;
    }

    public Vector2f getLeft() {
        return left;
    }

    public Vector2f getRight() {
        return right;
    }

    public void setLeft(float x, float y) {
        left.set(x, y);
    }

    public void setRight(float x, float y) {
        right.set(x, y);
    }

    /**
     * Eased progress for a time fraction t (clamped to 0..1). The curve parameter whose x equals t
     * is found by Newton steps with a bisection fallback, then its y is returned. Handle x values
     * are clamped to 0..1 so x rises with the parameter; y may leave 0..1 (overshoot).
     */
    public float interpolate(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        float x1 = Mth.m_14036_(left.x, 0f, 1f);
        float x2 = Mth.m_14036_(right.x, 0f, 1f);

        float u = t;
        for (int i = 0; i < 8; i++) {
            float err = bezier(u, x1, x2) - t;
            if (Math.abs(err) < 1.0e-6f) return bezier(u, left.y, right.y);
            float slope = slope(u, x1, x2);
            if (Math.abs(slope) < 1.0e-6f) break;
            u -= err / slope;
            if (u < 0f || u > 1f) break;
        }

        float lo = 0f;
        float hi = 1f;
        u = t;
        for (int i = 0; i < 32; i++) {
            float x = bezier(u, x1, x2);
            if (Math.abs(x - t) < 1.0e-6f) break;
            if (x < t) lo = u;
            else hi = u;
            u = (lo + hi) * 0.5f;
        }
        return bezier(u, left.y, right.y);
    }

    /** A list of four floats: left x, left y, right x, right y. */
    public static ListTag toNBT(TimeBezierController c) {
        ListTag list = new ListTag();
        list.add(FloatTag.m_128566_(c.left.x));
        list.add(FloatTag.m_128566_(c.left.y));
        list.add(FloatTag.m_128566_(c.right.x));
        list.add(FloatTag.m_128566_(c.right.y));
        return list;
    }

    /** A list with fewer than four floats (for example a missing key) gives the default curve. */
    public static TimeBezierController fromNBT(ListTag list) {
        if (list.size() < 4) return new TimeBezierController();
        return new TimeBezierController(
                new Vector2f(list.m_128775_(0), list.m_128775_(1)),
                new Vector2f(list.m_128775_(2), list.m_128775_(3)));
    }

    /** One coordinate of the curve from 0 to 1 with inner control values a and b. */
    private static float bezier(float u, float a, float b) {
        float v = 1f - u;
        return 3f * v * v * u * a + 3f * v * u * u * b + u * u * u;
    }

    private static float slope(float u, float a, float b) {
        float v = 1f - u;
        return 3f * v * v * a + 6f * v * u * (b - a) + 3f * u * u * (1f - b);
    }
}
