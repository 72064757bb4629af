package dev.pellatec.lumiera.common.animation;

/**
 * The easing of time along one segment of a channel (position, rotation or fov). BEZIER remaps
 * the segment fraction through the keyframe's {@link TimeBezierController}.
 */
public enum TimeInterpolator {
    LINEAR(0),

    BEZIER(1);

    /**
     * Stable identifier stored in NBT, so renumbering a constant changes what saved tags mean.
     */
    public final int index;

    TimeInterpolator(int index) {
        this.index = index;
    }

    /** Looks up by index, falling back to {@link #LINEAR} for unknown values. */
    public static TimeInterpolator fromIndex(int index) {
        for (TimeInterpolator t : values()) if (t.index == index) return t;
        return LINEAR;
    }
}
