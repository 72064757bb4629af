/*
 * Each test builds a four-keyframe bend with bend(), using one path interpolator, then reads
 * positions with samplePosition or with the per-segment samplers for position, rotation and fov.
 * Segment checks take the keyframe entries at ticks 10 and 20 through entry(). Constant-speed
 * checks first build a SegmentLUT with ensureSegmentLUT, then sample at a fraction of that
 * segment. Expected values are worked by hand from the keyframe points and compared per axis
 * within EPS.
 */
package dev.pellatec.lumiera.common.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * How a camera path is sampled between and at its keyframes: the path interpolators, the time
 * easing of each channel, constant speed and the shorter way round for yaw and roll.
 */
class PathSamplingTest {
    /**
     * A tolerance of 1e-3 suits float spline math and the reference values, which are given to
     * four decimals.
     */
    private static final float EPS = 1.0e-3f;

    /** Keyframes at ticks 0, 10, 20, 30 on an uneven bend, all with the given path interpolator. */
    private static GlobalCameraPath bend(PathInterpolator mode) {
        GlobalCameraPath path = new GlobalCameraPath("bend");
        // The three segments are 10, about 14.142 and 20 long, so centripetal and chordal knot
        // spacing give different curves from uniform spacing.
        float[][] points = {{0, 0, 0}, {10, 0, 0}, {20, 10, 0}, {20, 30, 0}};
        for (int i = 0; i < points.length; i++) {
            path.add(i * 10, new CameraKeyframe(new Vector3f(points[i]), new Vector3f(), 70f, mode));
        }
        // Smoothing runs once, after all four adds, so it sees the whole path; the spin test
        // further down shows it rewriting stored yaws.
        path.autoSmoothAndFixJumps();
        return path;
    }

    /**
     * Fails the test when samplePosition returns false, as it does for an empty path, so callers
     * always get a real sample.
     */
    private static Vector3f at(GlobalCameraPath path, float time) {
        Vector3f out = new Vector3f();
        assertTrue(PathSamplingUtil.samplePosition(path, time, out));
        return out;
    }

    private static void assertVec(float x, float y, float z, Vector3f v, String what) {
        assertEquals(x, v.x, EPS, what + " x of " + v);
        assertEquals(y, v.y, EPS, what + " y of " + v);
        assertEquals(z, v.z, EPS, what + " z of " + v);
    }

    private static Map.Entry<Integer, CameraKeyframe> entry(GlobalCameraPath path, int tick) {
        // Asks for the next entry after tick - 1. With keys 10 apart, this lands on the keyframe
        // at tick itself; entry(path, 10) looks after 9 and finds 10.
        return path.getNextEntry(tick - 1);
    }

    @Test
    void everyModeMeetsEachKeyframeAtItsTickAndHoldsTheEnds() {
        for (PathInterpolator mode : PathInterpolator.values()) {
            GlobalCameraPath path = bend(mode);
            for (Map.Entry<Integer, CameraKeyframe> e : path.getEntries()) {
                CameraKeyframe k = e.getValue();
                // Putting BEZIER time easing on every keyframe checks that eased time still puts
                // each keyframe at its own tick.
                k.setPosTimeInterpolator(TimeInterpolator.BEZIER);
                assertEquals(k.getPos(), at(path, e.getKey()), mode + " at tick " + e.getKey());
            }
            // Outside the keyframe range, the sample holds the first or last position.
            assertEquals(new Vector3f(0, 0, 0), at(path, -5f), mode + " before the first keyframe");
            assertEquals(new Vector3f(20, 30, 0), at(path, 45f), mode + " after the last keyframe");

            // A segment also ends on its keyframe when played at constant speed (STEP jumps there
            // at the next tick instead).
            Map.Entry<Integer, CameraKeyframe> pre = entry(path, 10);
            Map.Entry<Integer, CameraKeyframe> next = entry(path, 20);
            // Builds the length table for segment 10 to 20 from scratch (null); the constant-speed
            // test passes an earlier table back in here.
            PathSamplingUtil.SegmentLUT lut = PathSamplingUtil.ensureSegmentLUT(path, null, pre, next, mode);
            Vector3f end = new Vector3f();
            // The arguments are t 1, not an arc-length parameter (false), and constant speed
            // through the table (true).
            PathSamplingUtil.samplePositionSegment(path, lut, pre, next, 1f, false, true, end);
            // STEP keeps the earlier keyframe (10,0,0) for the whole segment, even at t 1.
            Vector3f expected = mode == PathInterpolator.STEP ? new Vector3f(10, 0, 0) : new Vector3f(20, 10, 0);
            assertVec(expected.x, expected.y, expected.z, end, mode + " at the end of a segment");
        }
        GlobalCameraPath empty = new GlobalCameraPath("empty");
        // With no keyframes, samplePosition reports false.
        assertTrue(!PathSamplingUtil.samplePosition(empty, 3f, new Vector3f()), "an empty path gives no sample");
    }

    @Test
    void theEndKeyframesInterpolatorShapesTheSegmentBetweenKeyframes() {
        // Halfway between (10,0,0) at tick 10 and (20,10,0) at tick 20.
        assertVec(15f, 5f, 0f, at(bend(PathInterpolator.LINEAR), 15f), "linear");
        // Uniform Catmull-Rom: (-p0 + 9 p1 + 9 p2 - p3) / 16.
        assertVec(15.625f, 3.75f, 0f, at(bend(PathInterpolator.SMOOTH), 15f), "smooth");
        // Worked out with p0..p3 = (0,0), (10,0), (20,10), (20,30): x = (0 + 90 + 180 - 20) / 16 =
        // 15.625 and y = (0 + 0 + 90 - 30) / 16 = 3.75. SMOOTH and CATMULL_UNIFORM must both match
        // this.
        assertVec(15.625f, 3.75f, 0f, at(bend(PathInterpolator.CATMULL_UNIFORM), 15f), "catmull uniform");
        // Knots spaced by the distance to the power 0.5 and 1 (Barry-Goldman reference values).
        assertVec(15.6995f, 3.9317f, 0f, at(bend(PathInterpolator.CATMULL_CENTRIPETAL), 15f), "centripetal");
        // Both values sit past the uniform 15.625, 3.75 because the uneven segment lengths reshape
        // the knots.
        assertVec(15.8211f, 4.0533f, 0f, at(bend(PathInterpolator.CATMULL_CHORDAL), 15f), "chordal");
        // Solved Bezier handles follow the uniform spline through the neighbours.
        assertVec(15.625f, 3.75f, 0f, at(bend(PathInterpolator.BEZIER), 15f), "solved bezier");
        // A quarter of the way: cosine eases in, (1 - cos(pi / 4)) / 2 = 0.1464.
        assertVec(11.4645f, 1.4645f, 0f, at(bend(PathInterpolator.COSINE), 12.5f), "cosine");
        // At 19.9 the STEP path still holds tick 10's position; the first test shows it meeting
        // (20,10,0) at tick 20.
        assertVec(10f, 0f, 0f, at(bend(PathInterpolator.STEP), 19.9f), "step holds the earlier keyframe");

        // Handles set by hand: left is the control point next to the earlier keyframe, right the
        // one next to the end keyframe, both stored on the end keyframe.
        GlobalCameraPath path = bend(PathInterpolator.BEZIER);
        path.getPoint(20).getPathBezier().setLeft(12f, 20f, 0f);
        // Time 12.5 is t 0.25 of segment 10 to 20. Worked: x = (27*10 + 27*12 + 9*30 + 1*20) / 64
        // = 884 / 64 = 13.8125 and y = (27*20 + 1*10) / 64 = 550 / 64 = 8.59375.
        path.getPoint(20).getPathBezier().setRight(30f, 0f, 0f);
        // t 0.25: 27/64 p1 + 27/64 left + 9/64 right + 1/64 p2.
        assertVec(13.8125f, 8.59375f, 0f, at(path, 12.5f), "bezier with set handles");

        // Moving a keyframe and re-solving its neighbourhood keeps every bezier on the spline.
        for (int tick : new int[] {10, 30}) {
            GlobalCameraPath moved = bend(PathInterpolator.BEZIER);
            GlobalCameraPath movedSmooth = bend(PathInterpolator.SMOOTH);
            // Both paths get the same moved keyframe; the SMOOTH path is the reference spline, and
            // only the BEZIER path is re-solved with updateBezier.
            moved.getPoint(tick).setPos(40f, 10f, 5f);
            movedSmooth.getPoint(tick).setPos(40f, 10f, 5f);
            moved.updateBezier(tick);
            // Times 5, 15 and 25 put one sample in the middle of each of the three segments.
            for (float time = 5f; time < 30f; time += 10f) {
                Vector3f spline = at(movedSmooth, time);
                assertVec(spline.x, spline.y, spline.z, at(moved, time), "moved " + tick + ", at " + time);
            }
        }
    }

    @Test
    void timeBezierEasesOnlyItsOwnChannel() {
        // On a LINEAR path the position runs along a straight line, so any change in progress
        // comes from time easing alone.
        GlobalCameraPath path = bend(PathInterpolator.LINEAR);
        CameraKeyframe next = path.getPoint(20);
        // The start keyframe's rotation stays zero, so linear rotation at t 0.25 is (10,20,0).
        next.getRot().set(40f, 80f, 0f);
        Map.Entry<Integer, CameraKeyframe> preE = entry(path, 10);
        Map.Entry<Integer, CameraKeyframe> nextE = entry(path, 20);
        // A separate fov 30 keyframe at tick 20, not in the path; paired with preE's fov 70 it
        // gives a 40-degree drop.
        Map.Entry<Integer, CameraKeyframe> fovE = Map.entry(20, new CameraKeyframe(new Vector3f(), new Vector3f(), 30f));

        // Default ease-in-out (0.42, 0) (0.58, 1): a quarter of the time gives 0.1292 of the way.
        next.setPosTimeInterpolator(TimeInterpolator.BEZIER);
        // t 0.25 eases to 0.12916, so x = 10 + 10 * 0.12916 = 11.2916, and y grows by the same
        // amount.
        assertVec(11.2916f, 1.2916f, 0f, at(path, 12.5f), "eased position");
        assertVec(15f, 5f, 0f, at(path, 15f), "ease-in-out is symmetric");
        Vector3f rot = new Vector3f();
        PathSamplingUtil.sampleRotationSegment(preE, nextE, 0.25f, false, rot);
        assertVec(10f, 20f, 0f, rot, "rotation stays linear while only position eases");
        Vector3f raw = new Vector3f();
        // Passing true for the arc-length parameter takes 0.25 as it stands: (12.5, 2.5, 0).
        PathSamplingUtil.samplePositionSegment(path, null, preE, nextE, 0.25f, true, false, raw);
        assertVec(12.5f, 2.5f, 0f, raw, "an arc-length parameter skips the easing");

        next.setRotTimeInterpolator(TimeInterpolator.BEZIER);
        // With both handles at (0,1), the curve climbs early, so halfway through time it is
        // already well past halfway through the 40 and 80 degrees.
        next.getRotBezier().setLeft(0f, 1f);
        next.getRotBezier().setRight(0f, 1f);
        PathSamplingUtil.sampleRotationSegment(preE, nextE, 0.5f, false, rot);
        assertTrue(rot.x > 35f && rot.y > 70f, "own rotation handles ease out fast: " + rot);

        fovE.getValue().setFovTimeInterpolator(TimeInterpolator.BEZIER);
        // The eased drop is 70 - 40 * 0.12916, about 64.83.
        assertEquals(70f - 40f * 0.12916f, PathSamplingUtil.sampleFovSegment(preE, fovE, 0.25f), EPS);
        fovE.getValue().setFovTimeInterpolator(TimeInterpolator.LINEAR);
        // Linear gives 70 - 40 * 0.25 = 60.
        assertEquals(60f, PathSamplingUtil.sampleFovSegment(preE, fovE, 0.25f), EPS);
    }

    @Test
    void constantSpeedWalksTheSegmentEvenlyExceptStep() {
        // A COSINE segment is straight but eased in time, so an even walk along it shows that
        // constant speed replaces the cosine timing.
        GlobalCameraPath path = bend(PathInterpolator.COSINE);
        Map.Entry<Integer, CameraKeyframe> pre = entry(path, 10);
        Map.Entry<Integer, CameraKeyframe> next = entry(path, 20);
        PathSamplingUtil.SegmentLUT lut =
                PathSamplingUtil.ensureSegmentLUT(path, null, pre, next, PathInterpolator.COSINE);
        // The segment runs from (10,0,0) to (20,10,0), so its length is sqrt(200), about 14.142.
        // The 1e-2 tolerance allows for the table's approximation.
        assertEquals(Math.sqrt(200), lut.lut.totalLength(), 1.0e-2);
        Vector3f out = new Vector3f();
        // A quarter of the length along the diagonal gives x = 12.5, where cosine timing alone
        // would give about 11.46.
        PathSamplingUtil.samplePositionSegment(path, lut, pre, next, 0.25f, false, true, out);
        assertEquals(12.5f, out.x, 0.01f, "a quarter of the length: " + out);

        next.getValue().setPathInterpolator(PathInterpolator.STEP);
        // The table is rebuilt for STEP, with the old one passed in. Even at constant speed and t
        // 0.9, STEP still holds the earlier keyframe.
        lut = PathSamplingUtil.ensureSegmentLUT(path, lut, pre, next, PathInterpolator.STEP);
        PathSamplingUtil.samplePositionSegment(path, lut, pre, next, 0.9f, false, true, out);
        assertVec(10f, 0f, 0f, out, "step");
    }

    @Test
    void yawAndRollTakeTheShorterWayRound() {
        // a and b differ by 20 in pitch and by 340 in yaw and roll, which is 20 the short way
        // round through 180.
        CameraKeyframe a = new CameraKeyframe(new Vector3f(), new Vector3f(10f, 170f, -170f), 70f);
        CameraKeyframe b = new CameraKeyframe(new Vector3f(), new Vector3f(30f, -170f, 170f), 70f);
        Vector3f rot = new Vector3f();
        // Halfway: pitch 10 to 30 gives 20; yaw 170 + 10 gives 180; roll -170 - 10 gives -180.
        PathSamplingUtil.sampleRotationSegment(Map.entry(0, a), Map.entry(10, b), 0.5f, false, rot);
        assertVec(20f, 180f, -180f, rot, "euler: pitch direct, yaw and roll through 180");
        // Reversed at t 0.25: pitch 30 - 5 = 25, yaw -170 - 5 = -175, roll 170 + 5 = 175.
        PathSamplingUtil.sampleRotationSegment(Map.entry(0, b), Map.entry(10, a), 0.25f, false, rot);
        assertVec(25f, -175f, 175f, rot, "the other way");
        // Yaw 170 to 355 is 185 on, so the short way is 175 back: 170 - 87.5 = 82.5. Roll mirrors
        // it at -82.5.
        PathSamplingUtil.sampleRotationSegment(Map.entry(0, a), Map.entry(10,
                new CameraKeyframe(new Vector3f(), new Vector3f(10f, 355f, -355f), 70f)), 0.5f, false, rot);
        assertVec(10f, 82.5f, -82.5f, rot, "185 degrees on is 175 back");

        // Quaternion mode: an orientation converts back to the same angles, and the slerp also
        // turns through 180.
        CameraKeyframe c = new CameraKeyframe(new Vector3f(), new Vector3f(10f, 170f, 5f), 70f);
        CameraKeyframe d = new CameraKeyframe(new Vector3f(), new Vector3f(0f, -170f, 0f), 70f);
        // At t 0 and t 1, the angles after quaternion conversion must equal the keyframe's own
        // angles.
        PathSamplingUtil.sampleRotationSegment(Map.entry(0, c), Map.entry(10, d), 0f, true, rot);
        assertVec(10f, 170f, 5f, rot, "quaternion at the start");
        PathSamplingUtil.sampleRotationSegment(Map.entry(0, c), Map.entry(10, d), 1f, true, rot);
        assertVec(0f, -170f, 0f, rot, "quaternion at the end");
        // Only yaw now differs. Halfway between 170 and -170 is 180 or -180, so the check uses the
        // absolute value.
        c.getRot().set(0f, 170f, 0f);
        PathSamplingUtil.sampleRotationSegment(Map.entry(0, c), Map.entry(10, d), 0.5f, true, rot);
        assertEquals(180f, Math.abs(rot.y), EPS, "quaternion yaw " + rot);

        // Smoothing unwraps the stored yaws so each step turns less than half a circle.
        GlobalCameraPath path = new GlobalCameraPath("spin");
        // Unwrapping works step by step. -170 becomes 190, which is +20 from 170. -10 becomes 350,
        // which is +160 from 190. 350 stays, a step of 0.
        float[] yaws = {170f, -170f, -10f, 350f};
        for (int i = 0; i < yaws.length; i++) {
            path.add(i * 10, new CameraKeyframe(new Vector3f(), new Vector3f(0f, yaws[i], 0f), 70f));
        }
        path.autoSmoothAndFixJumps();
        float[] unwrapped = {170f, 190f, 350f, 350f};
        for (int i = 0; i < yaws.length; i++) {
            assertEquals(unwrapped[i], path.getPoint(i * 10).getRot().y, EPS, "yaw of keyframe " + i);
        }
    }
}
