package dev.pellatec.lumiera.client;

import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.client.actor.ActorStage;
import dev.pellatec.lumiera.client.gui.overlay.CutsceneFadeOverlay;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.CutsceneEventPoint;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.JitterPrevention;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.PathSamplingUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Plays a camera path on this client: the camera follows the path tick by tick, the path's
 * events run at their ticks and its actors play on {@link ActorStage} as
 * {@link ActorStage.Owner#PLAYBACK}.
 *
 * <p>At the end the path starts over when looping. Otherwise, with auto-reset the camera goes
 * back to the player; without it the camera holds the last pose until {@link #stop} is called
 * with auto-reset on. {@link #isPlaying} is true while the Animator holds the camera.
 */
public final class Animator {

    public static final Animator INSTANCE = new Animator();

    /** The path in world coordinates. */
    @Nullable
    private GlobalCameraPath path;
    private int time;
    /** Holds the camera. */
    private boolean playing;
    /** Moves on each tick; false once a path without auto-reset has reached its end. */
    private boolean running;
    private boolean paused;
    private boolean loop;
    private boolean autoReset;
    /** Events at ticks up to this one have run. */
    private int firedUpTo = -1;
    private boolean ownsActors;
    private boolean firedEvents;
    /** Arc-length table of the segment last sampled; the path does not change while it plays. */
    private final PathSamplingUtil.SegmentLUT[] lut = new PathSamplingUtil.SegmentLUT[1];

    private Animator() {}

    public boolean isPlaying() {
        return playing;
    }

    public Animator setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public Animator setAutoReset(boolean autoReset) {
        this.autoReset = autoReset;
        return this;
    }

    /**
     * Plays a path with its actors. A native-mode path is placed around {@code anchorPos}, turned
     * by {@code anchorYaw}; other paths are in world coordinates already.
     */
    public void playWithActors(GlobalCameraPath path, @Nullable Vector3f anchorPos, float anchorYaw) {
        if (path.isNativeMode() && anchorPos != null) {
            begin(path.fromNative(anchorPos, anchorYaw), path.getActors(), anchorPos, anchorYaw);
        } else {
            begin(path, path.getActors(), null, 0F);
        }
    }

    /**
     * Plays a native-mode path centred on {@code pos}, turned by the yaw {@code rot.y}.
     */
    public void setPathAndPlay(GlobalCameraPath path, Vector3f pos, Vector3f rot) {
        begin(path.fromNative(pos, rot.y), path.getActors(), pos, rot.y);
    }

    private void begin(GlobalCameraPath worldPath, List<CinematicActor> actors, @Nullable Vector3f origin,
                       float originYaw) {
        if (ownsActors) ActorStage.INSTANCE.clear(ActorStage.Owner.PLAYBACK);
        if (firedEvents) CinematicsSequencer.INSTANCE.resetEffects();
        this.path = worldPath;
        this.time = 0;
        this.firedUpTo = -1;
        this.lut[0] = null;
        this.playing = true;
        this.running = true;
        this.paused = false;
        this.firedEvents = false;
        this.ownsActors = !actors.isEmpty();
        if (ownsActors) {
            // Actors are converted to world space by the stage, around the same origin.
            Vec3 o = origin != null ? new Vec3(origin.x, origin.y, origin.z) : new Vec3(0, 0, 0);
            ActorStage.INSTANCE.begin(ActorStage.Owner.PLAYBACK, actors, o, origin != null ? originYaw : 0F, null);
        }
    }

    /**
     * Stops moving. With auto-reset the camera, actors and event effects are released and the
     * view returns to the player; without it the camera holds where it is. A playback still
     * waiting for its fade to cover the screen does not start.
     */
    public void stop() {
        CutsceneFadeOverlay.cancelEnterSequence();
        halt();
    }

    private void halt() {
        if (!playing) return;
        running = false;
        if (!autoReset) return;
        playing = false;
        path = null;
        paused = false;
        if (ownsActors) ActorStage.INSTANCE.clear(ActorStage.Owner.PLAYBACK);
        ownsActors = false;
        if (firedEvents) CinematicsSequencer.INSTANCE.resetEffects();
        firedEvents = false;
        ClientUtil.resetCameraType();
    }

    /** Holds the playback where it is (a cutscene's pause). */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Moves the playhead; events at the new tick run on the next tick. */
    public void setTime(int tick) {
        GlobalCameraPath p = path;
        time = Mth.m_14045_(tick, 0, p == null ? 0 : Math.max(0, p.getLength()));
        firedUpTo = time - 1;
        // A path held at its end moves again from the new tick.
        if (p != null) running = true;
    }

    /** The playhead in ticks, between ticks while the path moves. */
    public float getDisplayTime() {
        boolean moving = running && !paused && !CinematicsSequencer.INSTANCE.isHitstop();
        return moving ? Math.max(0F, time - 1 + Minecraft.m_91087_().m_91296_()) : time;
    }

    /** Once per client tick while playing: runs the events due, moves actors and camera on. */
    public void tick() {
        GlobalCameraPath p = path;
        if (p == null || !running || paused || CinematicsSequencer.INSTANCE.isHitstop()) return;
        fireEvents(p, time);
        if (ownsActors) ActorStage.INSTANCE.update(ActorStage.Owner.PLAYBACK, time);
        // A hit-stop begun by this tick's events holds this tick too.
        if (CinematicsSequencer.INSTANCE.isHitstop()) return;
        if (time < p.getLength()) {
            time++;
        } else if (loop) {
            if (firedEvents) CinematicsSequencer.INSTANCE.resetEffects();
            time = 0;
            firedUpTo = -1;
        } else if (autoReset) {
            halt();
        } else {
            running = false;
        }
    }

    /** Writes the pose at the playhead: rot x = pitch, y = yaw, z = roll in degrees. */
    public boolean prepareCameraInfo(Vector3f posOut, Vector3f rotOut, float[] fovOut) {
        GlobalCameraPath p = path;
        return p != null && sample(p, getDisplayTime(), lut, posOut, rotOut, fovOut);
    }

    private void fireEvents(GlobalCameraPath p, int upTo) {
        if (upTo <= firedUpTo) return;
        List<CutsceneEvent> due = eventsBetween(p, firedUpTo, upTo);
        firedUpTo = upTo;
        for (CutsceneEvent event : due) {
            CinematicsSequencer.INSTANCE.fire(event, p.getId(), null);
            firedEvents = true;
        }
    }

    /** The path's events with ticks in (after, upTo], in tick order. */
    static List<CutsceneEvent> eventsBetween(GlobalCameraPath p, int after, int upTo) {
        List<CutsceneEvent> out = new ArrayList<>();
        for (CutsceneEventPoint point : p.getEventPoints()) {
            if (point.getTick() > after && point.getTick() <= upTo) out.addAll(point.getEvents());
        }
        out.sort(Comparator.comparingInt(CutsceneEvent::tick));
        return out;
    }

    /**
     * Samples a path at a fractional tick, holding the first or last keyframe outside it. A
     * segment takes its shape and easing from its end keyframe; a rollStable end keyframe turns
     * the orientation along the shortest rotation. The keyframe a segment starts from may aim
     * the camera at an entity or actor, and a dollyZoom end keyframe then keeps the target's
     * framing by changing the FOV with the distance.
     *
     * @param lutCache holds the last segment's arc-length table between calls; null builds it anew
     * @return false when the path has no keyframes
     */
    static boolean sample(GlobalCameraPath path, float time, PathSamplingUtil.SegmentLUT[] lutCache,
                          Vector3f pos, Vector3f rot, float[] fov) {
        int base = (int) Math.floor(time);
        Map.Entry<Integer, CameraKeyframe> pre = path.getPreEntry(base + 1);
        Map.Entry<Integer, CameraKeyframe> next = path.getNextEntry(base);
        if (pre == null && next == null) return false;
        if (pre == null || next == null) {
            CameraKeyframe k = (pre != null ? pre : next).getValue();
            pos.set(k.getPos());
            rot.set(k.getRot());
            fov[0] = k.getFov();
            aim(k.getLookAtTarget(), pos, rot);
            return true;
        }

        float span = next.getKey() - pre.getKey();
        float t = span <= 1.0E-3F ? 0F : JitterPrevention.calculateSmoothT(time, pre.getKey(), next.getKey());
        CameraKeyframe end = next.getValue();
        PathSamplingUtil.SegmentLUT lut = PathSamplingUtil.ensureSegmentLUT(path,
                lutCache != null ? lutCache[0] : null, pre, next, end.getPathInterpolator());
        if (lutCache != null) lutCache[0] = lut;
        // A cosine segment keeps its easing; the arc-length remap would flatten it to constant speed.
        PathSamplingUtil.samplePositionSegment(path, lut, pre, next, t, false,
                end.getPathInterpolator() != PathInterpolator.COSINE, pos);
        PathSamplingUtil.sampleRotationSegment(pre, next, t, end.isRollStable(), rot);
        fov[0] = PathSamplingUtil.sampleFovSegment(pre, next, t);

        CameraKeyframe start = pre.getValue();
        Vector3f target = aim(start.getLookAtTarget(), pos, rot);
        if (target != null && end.isDollyZoom()) {
            float startDistance = start.getPos().distance(target);
            float distance = pos.distance(target);
            if (startDistance > 1.0E-3F && distance > 1.0E-3F) {
                double half = Math.toRadians(start.getFov() * 0.5);
                double dolly = 2.0 * Math.toDegrees(Math.atan(Math.tan(half) * startDistance / distance));
                fov[0] = Mth.m_14036_((float) dolly, 1F, 170F);
            }
        }
        return true;
    }

    /**
     * Turns yaw and pitch toward the look-at target, keeping the yaw nearest to the sampled one
     * and the roll as sampled.
     *
     * @return the target's position, or null when there is no target or it is not present
     */
    @Nullable
    private static Vector3f aim(@Nullable CameraKeyframe.LookAtTarget target, Vector3f pos, Vector3f rot) {
        if (target == null) return null;
        Vector3f at = null;
        Minecraft mc = Minecraft.m_91087_();
        if (target.entityId() != null) {
            Entity entity = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(target.entityId());
            if (entity != null) at = entity.m_20182_().m_252839_().add(0F, entity.m_20192_(), 0F);
        } else if (target.actorId() != null) {
            Vec3 actor = ActorStage.INSTANCE.getActorPosition(target.actorId());
            if (actor != null) at = actor.m_252839_();
        }
        if (at == null) return null;
        float dx = at.x - pos.x;
        float dy = at.y - pos.y;
        float dz = at.z - pos.z;
        float yaw = (float) Math.toDegrees(Mth.m_14136_(-dx, dz));
        rot.y += Mth.m_14177_(yaw - rot.y);
        rot.x = (float) -Math.toDegrees(Mth.m_14136_(dy, Mth.m_14116_(dx * dx + dz * dz)));
        return at;
    }
}
