/*
 * Turns a camera path's keyframes into a position, rotation and field of view for a given time. A
 * segment runs from one keyframe to the next, and the later keyframe picks the path shape and the
 * time curves. ensureSegmentLUT builds or reuses an arc-length table per segment, and
 * samplePositionSegment can use that table to move at constant speed. samplePosition finds the
 * segment for a time and samples it without a table. Spline modes also read the keyframes just
 * outside the segment, falling back to the segment's own ends at the path edges.
 */
package dev.pellatec.lumiera.common.animation;

import dev.pellatec.lumiera.InterpolationMath;
import dev.pellatec.lumiera.path.ArcLengthLUT;
import dev.pellatec.lumiera.path.CatmullRom;
import dev.pellatec.lumiera.path.OrientationUtil;

import java.util.Map;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Shared path sampling utilities.
 */
public final class PathSamplingUtil {
    private PathSamplingUtil() {
    }

    /**
     * Cache entry pairing the table with the key it was built for: both keyframe ticks and the
     * shape mode. Callers hand it back to ensureSegmentLUT so it can be reused.
     */
    public static final class SegmentLUT {
        public int preTime;
        public int nextTime;
        public PathInterpolator mode;
        public ArcLengthLUT lut;
    }

    /**
     * Returns current untouched when ticks and mode all match, and otherwise builds a fresh holder
     * without changing current. Positions are not part of the key, so moving a keyframe while
     * keeping its tick and mode returns the old holder.
     */
    public static SegmentLUT ensureSegmentLUT(GlobalCameraPath path,
                                              SegmentLUT current,
                                              Map.Entry<Integer, CameraKeyframe> preEntry,
                                              Map.Entry<Integer, CameraKeyframe> nextEntry,
                                              PathInterpolator mode) {
        int preTime = preEntry.getKey();
        int nextTime = nextEntry.getKey();
        if (current != null && current.preTime == preTime && current.nextTime == nextTime && current.mode == mode) {
            return current;
        }

        SegmentLUT lutHolder = new SegmentLUT();
        lutHolder.preTime = preTime;
        lutHolder.nextTime = nextTime;
        lutHolder.mode = mode;

        CameraKeyframe pre = preEntry.getValue();
        CameraKeyframe next = nextEntry.getValue();

        // Outer control points for the spline modes. They are the keyframe before pre and the one
        // after next; at a path edge the segment end stands in, so the first segment uses pre
        // twice.
        Map.Entry<Integer, CameraKeyframe> prePre = path.getPreEntry(preEntry.getKey());
        Vector3f p0 = prePre == null ? pre.getPos() : prePre.getValue().getPos();
        Map.Entry<Integer, CameraKeyframe> nextNext = path.getNextEntry(nextEntry.getKey());
        Vector3f p3 = nextNext == null ? next.getPos() : nextNext.getValue().getPos();

        // Computes the same shapes as the switch in samplePositionSegment, so the table measures
        // the curve that is actually drawn. COSINE eases t: t=0.25 gives (1-cos(pi/4))/2, about
        // 0.146, and t=0.5 gives 0.5.
        ArcLengthLUT.Evaluator evaluator = (t, out) -> {
            switch (mode) {
                case LINEAR -> InterpolationMath.line(t, pre.getPos(), next.getPos(), out);
                case COSINE -> {
                    float tCos = (1.0F - (float) Math.cos(Math.PI * t)) * 0.5F;
                    InterpolationMath.line(tCos, pre.getPos(), next.getPos(), out);
                }
                case SMOOTH -> InterpolationMath.catmullRom(t, p0, pre.getPos(), next.getPos(), p3, out);
                case BEZIER -> next.getPathBezier().interpolate(t, pre.getPos(), next.getPos(), out);
                case CATMULL_UNIFORM -> CatmullRom.eval(t, p0, pre.getPos(), next.getPos(), p3, 0.0f, out);
                case CATMULL_CHORDAL -> CatmullRom.eval(t, p0, pre.getPos(), next.getPos(), p3, 1.0f, out);
                case CATMULL_CENTRIPETAL -> CatmullRom.eval(t, p0, pre.getPos(), next.getPos(), p3, 0.5f, out);
                case STEP -> out.set(pre.getPos());
            }
            return out;
        };

        lutHolder.lut = new ArcLengthLUT(evaluator, 64);
        return lutHolder;
    }

    /**
     * t is progress through the segment. With arcLengthParam it is used as given; otherwise a
     * BEZIER position time curve on next reshapes it first. With constantSpeed, a non-STEP mode
     * and a usable table, the progress is read as a fraction of length: total length 10 and tPos
     * 0.3 look up the parameter at distance 3. A null lut leaves speed following the raw
     * parameter.
     */
    public static void samplePositionSegment(GlobalCameraPath path,
                                             SegmentLUT lut,
                                             Map.Entry<Integer, CameraKeyframe> preEntry,
                                             Map.Entry<Integer, CameraKeyframe> nextEntry,
                                             float t,
                                             boolean arcLengthParam,
                                             boolean constantSpeed,
                                             Vector3f posDest) {
        CameraKeyframe pre = preEntry.getValue();
        CameraKeyframe next = nextEntry.getValue();

        float tPos;
        if (arcLengthParam) {
            tPos = t;
        } else if (next.getPosTimeInterpolator() == TimeInterpolator.BEZIER) {
            tPos = next.getPosBezier().interpolate(t);
        } else {
            tPos = t;
        }

        // A total length at or below 1e-6, as when both keyframes share a position, skips the
        // remap.
        if (!arcLengthParam && constantSpeed && next.getPathInterpolator() != PathInterpolator.STEP
            && lut != null && lut.lut != null && lut.lut.totalLength() > 1.0e-6F) {
            float desired = lut.lut.totalLength() * tPos;
            tPos = lut.lut.tForDistance(desired);
        }

        switch (next.getPathInterpolator()) {
            case LINEAR -> InterpolationMath.line(tPos, pre.getPos(), next.getPos(), posDest);
            case COSINE -> {
                float tCos = (1.0F - (float) Math.cos(Math.PI * tPos)) * 0.5F;
                InterpolationMath.line(tCos, pre.getPos(), next.getPos(), posDest);
            }
            case SMOOTH -> {
                // The neighbours are looked up again here because this method works without any
                // table.
                Map.Entry<Integer, CameraKeyframe> prePre = path.getPreEntry(preEntry.getKey());
                Vector3f p0 = prePre == null ? pre.getPos() : prePre.getValue().getPos();
                Map.Entry<Integer, CameraKeyframe> nextNext = path.getNextEntry(nextEntry.getKey());
                Vector3f p3 = nextNext == null ? next.getPos() : nextNext.getValue().getPos();
                InterpolationMath.catmullRom(tPos, p0, pre.getPos(), next.getPos(), p3, posDest);
            }
            case BEZIER -> next.getPathBezier().interpolate(tPos, pre.getPos(), next.getPos(), posDest);
            case CATMULL_UNIFORM, CATMULL_CHORDAL, CATMULL_CENTRIPETAL -> {
                Map.Entry<Integer, CameraKeyframe> prePre = path.getPreEntry(preEntry.getKey());
                Vector3f p0 = prePre == null ? pre.getPos() : prePre.getValue().getPos();
                Map.Entry<Integer, CameraKeyframe> nextNext = path.getNextEntry(nextEntry.getKey());
                Vector3f p3 = nextNext == null ? next.getPos() : nextNext.getValue().getPos();
                float alphaValue = switch (next.getPathInterpolator()) {
                    case CATMULL_UNIFORM -> 0.0f;
                    case CATMULL_CHORDAL -> 1.0f;
                    default -> 0.5f;
                };
                CatmullRom.eval(tPos, p0, pre.getPos(), next.getPos(), p3, alphaValue, posDest);
            }
            // STEP holds pre's position for the whole segment, which is why the speed remap above
            // leaves it out.
            case STEP -> posDest.set(pre.getPos());
        }
    }

    /**
     * Rotation ignores the path shape and uses only next's rotation time curve. In quaternion
     * mode, the y, x and z components are passed as yaw, pitch and roll, slerped, and converted
     * back into rotDest. Otherwise JitterPrevention blends the components.
     */
    public static void sampleRotationSegment(Map.Entry<Integer, CameraKeyframe> preEntry,
                                             Map.Entry<Integer, CameraKeyframe> nextEntry,
                                             float t,
                                             boolean quaternionOrientation,
                                             Vector3f rotDest) {
        CameraKeyframe pre = preEntry.getValue();
        CameraKeyframe next = nextEntry.getValue();

        float t1 = next.getRotTimeInterpolator() == TimeInterpolator.BEZIER ? next.getRotBezier().interpolate(t) : t;

        Vector3f preRot = pre.getRot();
        Vector3f nextRot = next.getRot();
        if (quaternionOrientation) {
            Quaternionf qa = OrientationUtil.yprDegToQuat(preRot.y, preRot.x, preRot.z, new Quaternionf());
            Quaternionf qb = OrientationUtil.yprDegToQuat(nextRot.y, nextRot.x, nextRot.z, new Quaternionf());
            Quaternionf qOut = new Quaternionf();
            OrientationUtil.slerp(qa, qb, t1, qOut);
            OrientationUtil.quatToYprDeg(qOut, rotDest);
        } else {
            JitterPrevention.smoothRotationLerp(t1, preRot, nextRot, rotDest);
        }
    }

    /**
     * Applies next's FOV time curve when it is BEZIER, then leaves the blend between the two
     * values to JitterPrevention.smoothFovLerp.
     */
    public static float sampleFovSegment(Map.Entry<Integer, CameraKeyframe> preEntry,
                                         Map.Entry<Integer, CameraKeyframe> nextEntry,
                                         float t) {
        CameraKeyframe pre = preEntry.getValue();
        CameraKeyframe next = nextEntry.getValue();
        float t1 = next.getFovTimeInterpolator() == TimeInterpolator.BEZIER ? next.getFovBezier().interpolate(t) : t;
        return JitterPrevention.smoothFovLerp(t1, pre.getFov(), next.getFov());
    }

    /**
     * Returns false for null arguments, an empty path, or no keyframe on either side. When
     * keyframes exist on only one side, it copies that keyframe's position.
     */
    public static boolean samplePosition(GlobalCameraPath path, float time, Vector3f out) {
        if (path == null || out == null) {
            return false;
        }
        if (path.getPoints().isEmpty()) {
            return false;
        }

        // Fractional time is floored to choose the neighbours, so time 12.7 searches from tick 13
        // for pre and from tick 12 for next.
        int baseTick = (int) Math.floor(time);
        Map.Entry<Integer, CameraKeyframe> preEntry = path.getPreEntry(baseTick + 1);
        Map.Entry<Integer, CameraKeyframe> nextEntry = path.getNextEntry(baseTick);

        if (preEntry == null) {
            if (nextEntry == null) {
                return false;
            }
            out.set(nextEntry.getValue().getPos());
            return true;
        }

        if (nextEntry == null) {
            out.set(preEntry.getValue().getPos());
            return true;
        }

        float timeDelta = nextEntry.getKey() - preEntry.getKey();
        float t;
        // Keyframes less than 0.001 ticks apart start at progress 0 rather than measuring progress
        // across a near-zero gap.
        if (timeDelta <= 1.0E-3F) {
            t = 0.0F;
        } else {
            t = JitterPrevention.calculateSmoothT(time, preEntry.getKey(), nextEntry.getKey());
        }

        // Without a table and with constantSpeed off, this follows the raw curve parameter. The
        // Bezier time curve still applies because arcLengthParam is false.
        samplePositionSegment(path, null, preEntry, nextEntry, t, false, false, out);
        return true;
    }
}
