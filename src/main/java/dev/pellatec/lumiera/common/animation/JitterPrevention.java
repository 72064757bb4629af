package dev.pellatec.lumiera.common.animation;

import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Interpolation between two keyframes that stays steady frame to frame: the segment fraction is
 * computed in double precision and clamped, and angles take the shorter way round.
 */
public final class JitterPrevention {
    private JitterPrevention() {
    }

    /**
     * Fraction of the way from preTick to nextTick at the (fractional) time, clamped to 0..1. An
     * empty or reversed span gives 0.
     */
    public static float calculateSmoothT(float time, int preTick, int nextTick) {
        double span = (double) nextTick - preTick;
        if (span <= 0.0) return 0f;
        double t = ((double) time - preTick) / span;
        return (float) Math.max(0.0, Math.min(1.0, t));
    }

    public static float smoothFovLerp(float t, float fromFov, float toFov) {
        return fromFov + (toFov - fromFov) * t;
    }

    /**
     * Pitch (x) is interpolated directly. Yaw (y) and roll (z) take the shorter way round, so 350
     * to 10 passes through 0, not 180; the result continues from fromRot and is not wrapped.
     * out may be fromRot or toRot.
     */
    public static void smoothRotationLerp(float t, Vector3f fromRot, Vector3f toRot, Vector3f out) {
        float pitch = fromRot.x + (toRot.x - fromRot.x) * t;
        float yaw = fromRot.y + Mth.m_14177_(toRot.y - fromRot.y) * t;
        float roll = fromRot.z + Mth.m_14177_(toRot.z - fromRot.z) * t;
        out.set(pitch, yaw, roll);
    }
}
