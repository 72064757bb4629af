package dev.pellatec.lumiera.common.animation;

import net.minecraft.network.chat.Component;

/**
 * The spatial shape of the segment that arrives at a keyframe: the later keyframe's value governs
 * the segment. The Catmull-Rom variants use alpha 0 (uniform), 0.5 (centripetal) and 1 (chordal);
 * SMOOTH is the uniform spline of InterpolationMath.
 */
public enum PathInterpolator {
    LINEAR(0, "Linear"),

    SMOOTH(1, "Smooth"),

    /** Cubic Bezier through the segment-end keyframe's two handles. */
    BEZIER(2, "Bezier"),

    /** Holds the earlier keyframe's position until the segment ends. */
    STEP(3, "Step"),

    /** A straight line eased in and out with a half cosine. */
    COSINE(4, "Cosine"),

    CATMULL_UNIFORM(5, "Catmull-Rom (uniform)"),

    CATMULL_CENTRIPETAL(6, "Catmull-Rom (centripetal)"),

    CATMULL_CHORDAL(7, "Catmull-Rom (chordal)");

    /**
     * Stable identifier stored in NBT, so renumbering a constant changes what saved tags mean.
     */
    public final int index;
    private final String label;

    PathInterpolator(int index, String label) {
        this.index = index;
        this.label = label;
    }

    /** Looks up by index, falling back to {@link #LINEAR} for unknown values. */
    public static PathInterpolator fromIndex(int index) {
        for (PathInterpolator p : values()) if (p.index == index) return p;
        return LINEAR;
    }

    public Component getDisplayName() {
        return Component.m_237113_(label);
    }
}
