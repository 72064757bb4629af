/*
 * Turns an actor track into a pose for one moment. sample folds looping time back into the first
 * loop, finds the keyframes at or before and after the tick, and fills a caller-supplied ActorPose
 * in place. Position, rotation and scale blend between those two keyframes, each easing the
 * segment by the curves stored on the later keyframe. The discrete fields come from the earlier
 * keyframe. Before the first or after the last keyframe, the single nearest keyframe is copied
 * whole.
 */
package dev.pellatec.lumiera.cinematics.actor;

import dev.pellatec.lumiera.InterpolationMath;
import dev.pellatec.lumiera.common.animation.JitterPrevention;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.TimeInterpolator;
import dev.pellatec.lumiera.common.animation.Vec3BezierController;

import java.util.Map;

import org.joml.Vector3f;

/**
 * Actor-track sampling built on {@link InterpolationMath} and
 * {@link Vec3BezierController}. Loop wrap, step path, catmull-rom-style neighbors
 * and per-channel time interpolation are all honored.
 */
public final class ActorSampling {
    private ActorSampling() {
    }

    /**
     * Samples {@code track} at {@code time} (absolute tick). Discrete fields take
     * the active keyframe's value; {@code out.pos}, {@code out.rot} and
     * {@code out.scale} are interpolated between the surrounding keyframes.
     *
     * @return {@code false} if the track is null or has no keyframes
     */
    public static boolean sample(final ActorTrack track, float time, final ActorPose out) {
        if (track == null || track.isEmpty()) return false;

        // loop wrap
        final int loop = track.getLoopLength();
        // Times up to the first keyframe are left unchanged, and later ones repeat every loop
        // ticks from it; e.g. first key 10, loop 20, time 35 gives rel 25 and so time 15.
        if (loop > 0) {
            final int first = track.getKeyframes().firstKey();
            final float rel = time - first;
            if (rel > 0) time = first + (rel % loop);
        }

        // preEntry is the last keyframe at or before the whole tick (lowerEntry of baseTick + 1)
        // and nextEntry the first strictly after it, so a time landing exactly on a key counts
        // that key as pre; with keys 0 and 10, time 4.5 gives pre 0 and next 10.
        final int baseTick = (int) Math.floor(time);
        final Map.Entry<Integer, ActorKeyframe> preEntry = track.getPreEntry(baseTick + 1);
        final Map.Entry<Integer, ActorKeyframe> nextEntry = track.getNextEntry(baseTick);

        // Before the first keyframe the next one is held unchanged; after the last keyframe the
        // pre one is held.
        if (preEntry == null) {
            if (nextEntry == null) return false;
            applyDiscrete(out, nextEntry.getValue());
            copyTransform(out, nextEntry.getValue());
            return true;
        }
        if (nextEntry == null) {
            applyDiscrete(out, preEntry.getValue());
            copyTransform(out, preEntry.getValue());
            return true;
        }

        final ActorKeyframe pre = preEntry.getValue();
        final ActorKeyframe next = nextEntry.getValue();

        final float timeDelta = nextEntry.getKey() - preEntry.getKey();
        final float t = timeDelta <= 0.001f
                ? 0f
                : JitterPrevention.calculateSmoothT(time, preEntry.getKey(), nextEntry.getKey());

        // position: time-interp → path-interp
        final float tp = next.getPosTimeInterpolator() == TimeInterpolator.BEZIER
                ? next.getPosBezier().interpolate(t)
                : t;
        // Each segment uses the interpolators of its later keyframe; STEP evaluates the line at 0
        // and so stays on pre's position until the next key's tick is reached.
        switch (next.getPathInterpolator()) {
            case LINEAR -> InterpolationMath.line(tp, pre.getPos(), next.getPos(), out.pos);
            case STEP ->
                    InterpolationMath.line(0f, pre.getPos(), next.getPos(), out.pos);
            case BEZIER -> {
                final Vec3BezierController b = next.getPathBezier();
                // Handles of zero length fall back to straight interpolation between the two
                // positions.
                if (b.getLeft().lengthSquared() == 0f && b.getRight().lengthSquared() == 0f) {
                    InterpolationMath.line(tp, pre.getPos(), next.getPos(), out.pos);
                } else {
                    b.interpolate(tp, pre.getPos(), next.getPos(), out.pos);
                }
            }
            case COSINE -> {
                // Cosine easing starts and ends slowly: tp 0.5 gives 0.5, tp 0.25 gives about
                // 0.146.
                final float tc = (1f - (float) Math.cos(Math.PI * tp)) * 0.5f;
                InterpolationMath.line(tc, pre.getPos(), next.getPos(), out.pos);
            }
            case SMOOTH, CATMULL_UNIFORM, CATMULL_CENTRIPETAL, CATMULL_CHORDAL -> {
                // The keys one step further out shape the curve, and at either end of the track
                // the segment's own endpoint stands in for the missing neighbour; the four
                // variants share this one call.
                final Map.Entry<Integer, ActorKeyframe> prePre = track.getPreEntry(preEntry.getKey());
                final Map.Entry<Integer, ActorKeyframe> nextNext = track.getNextEntry(nextEntry.getKey());
                final Vector3f ctrlStart = prePre == null ? pre.getPos() : prePre.getValue().getPos();
                final Vector3f ctrlEnd = nextNext == null ? next.getPos() : nextNext.getValue().getPos();
                InterpolationMath.catmullRom(tp, ctrlStart, pre.getPos(), next.getPos(), ctrlEnd, out.pos);
            }
        }

        // rotation
        final float tr = next.getRotTimeInterpolator() == TimeInterpolator.BEZIER
                ? next.getRotBezier().interpolate(t)
                : t;
        // A STEP path freezes rotation here, and scale below, at pre's values; otherwise each
        // channel blends linearly with its own time curve.
        if (next.getPathInterpolator() == PathInterpolator.STEP) {
            out.rot.set(pre.getRot());
        } else {
            InterpolationMath.line(tr, pre.getRot(), next.getRot(), out.rot);
        }

        // scale
        final float ts = next.getScaleTimeInterpolator() == TimeInterpolator.BEZIER
                ? next.getScaleBezier().interpolate(t)
                : t;
        if (next.getPathInterpolator() == PathInterpolator.STEP) {
            out.scale.set(pre.getScale());
        } else {
            InterpolationMath.line(ts, pre.getScale(), next.getScale(), out.scale);
        }

        // Discrete state is taken from the earlier keyframe, so it switches at that key's tick
        // instead of blending.
        applyDiscrete(out, pre);
        return true;
    }

    /**
     * Used when only one keyframe bounds the time, so no blending applies.
     */
    private static void copyTransform(final ActorPose out, final ActorKeyframe k) {
        out.pos.set(k.getPos());
        out.rot.set(k.getRot());
        out.scale.set(k.getScale());
    }

    /**
     * Look tracking is switched off on every sample; the other fields are taken from the keyframe
     * as it stands.
     */
    private static void applyDiscrete(final ActorPose out, final ActorKeyframe k) {
        out.lookActive = false;
        out.bodyYaw = k.getBodyYaw();
        out.headYaw = k.getHeadYaw();
        out.headPitch = k.getHeadPitch();
        out.walking = k.isWalking();
        out.poseState = k.getPoseState();
        out.baby = k.isBaby();
        out.heldItem = k.getHeldItem();
        out.modelOverride = k.getModelOverride();
        out.block = k.getBlock();
    }
}
