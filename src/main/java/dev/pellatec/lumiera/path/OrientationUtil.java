package dev.pellatec.lumiera.path;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Conversions between yaw/pitch/roll in degrees and quaternions, in the order the game's camera
 * uses (yaw about Y, then pitch about X, then roll about Z; yaw turns clockwise seen from above).
 */
public final class OrientationUtil {
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    private static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

    private OrientationUtil() {
    }

    public static Quaternionf yprDegToQuat(float yawDeg, float pitchDeg, float rollDeg, Quaternionf dest) {
        return dest.rotationYXZ(-yawDeg * DEG_TO_RAD, pitchDeg * DEG_TO_RAD, rollDeg * DEG_TO_RAD);
    }

    /** Spherical interpolation along the shorter arc. dest may be a or b. */
    public static void slerp(Quaternionf a, Quaternionf b, float t, Quaternionf dest) {
        a.slerp(b, t, dest);
    }

    /**
     * Writes x = pitch, y = yaw, z = roll in degrees, the layout of a camera keyframe. Yaw comes
     * back within -180..180.
     */
    public static void quatToYprDeg(Quaternionf q, Vector3f dest) {
        Vector3f euler = q.getEulerAnglesYXZ(new Vector3f());
        dest.set(euler.x * RAD_TO_DEG, -euler.y * RAD_TO_DEG, euler.z * RAD_TO_DEG);
    }
}
