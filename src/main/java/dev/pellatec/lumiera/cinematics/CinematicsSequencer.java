package dev.pellatec.lumiera.cinematics;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutors;
import dev.pellatec.lumiera.client.Animator;
import dev.pellatec.lumiera.client.ClientUtil;
import dev.pellatec.lumiera.client.PreviewAnimator;
import dev.pellatec.lumiera.client.actor.ActorStage;
import dev.pellatec.lumiera.client.cinematics.CinematicCaptions;
import dev.pellatec.lumiera.client.cinematics.CinematicFog;
import dev.pellatec.lumiera.client.cinematics.DuckManager;
import dev.pellatec.lumiera.client.cinematics.ImpactFrameShader;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;
import dev.pellatec.lumiera.common.animation.CutsceneEventPoint;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.expr.ExprContext;
import dev.pellatec.lumiera.common.expr.ValueExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Client-side cutscene runner and keeper of the procedural camera effects.
 *
 * <p><b>Cutscenes.</b> {@link #start} plays a {@link CinematicCutscene} received from the server:
 * a tick cursor runs from 0 to the cutscene's duration, and each event is executed through
 * {@link CutsceneEventExecutors} when the cursor reaches its tick. The camera path is played by
 * {@link Animator} (native paths around the anchor entity, or the player when there is none) and
 * the actors by {@link ActorStage} as {@link ActorStage.Owner#PLAYBACK}. The cutscene settings
 * add a fade from black at the start, a fade to black over the last ticks, a hidden HUD and
 * letterbox bars. Pause, resume, skip, seek and abort come from the server's control packets.
 * When the cutscene ends every overlay, fog, sound duck and camera effect is cleared; an abort or
 * skip also runs each executed event's {@link CutsceneEventExecutor#onAbort}.
 *
 * <p><b>Camera effects.</b> Shake, orbit, look-at, offset, FOV punch and expression-driven
 * position, rotation and FOV are applied to any base pose through {@link #cameraPos},
 * {@link #cameraRot}, {@link #fovPunchOffset} and {@link #fovExprOffset}, for cutscenes,
 * camera-path playback and the editor preview alike. Their timing follows the timeline that is
 * playing (the cutscene, the Animator or the editor preview), so they pause and seek with it.
 * Expressions may use {@code t} (ticks since the effect started, fractional), {@code s}
 * (seconds), {@code p} (progress 0..1) and {@code d} (the effect's length in ticks).
 */
public final class CinematicsSequencer {

    public static final CinematicsSequencer INSTANCE = new CinematicsSequencer();

    /**
     * Event types whose effect is a lasting state of the overlay, fog or camera. Seeking replays
     * these (and only these) from the start of the timeline, so the picture at the new time
     * matches; sounds, particles, text, commands and the like are not repeated.
     */
    private static final Set<String> VISUAL_TYPES = Set.of("fade", "fade_ramp", "letterbox", "hide_hud",
            "set_time", "weather_set", "time_ramp", "vignette", "fog", "shake_camera", "fov_punch", "fov_expr",
            "cam_rot_expr", "cam_pos_expr", "look_at", "orbit", "offset_camera");

    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    private static final double RAD_TO_DEG = 180.0 / Math.PI;

    // ---- the running cutscene -------------------------------------------------------------
    @Nullable
    private CinematicCutscene cutscene;
    @Nullable
    private Entity anchor;
    private int cursor;
    /** Index in cutscene.events of the next event to run. */
    private int nextEvent;
    /** Events run so far, in order, for onAbort. */
    private final List<CutsceneEvent> executed = new ArrayList<>();
    private boolean paused;
    private boolean abortRequested;
    private boolean skipRequested;
    private boolean fadingOut;
    /** True when the cutscene's camera path was handed to the Animator. */
    private boolean ownsCamera;
    /** True when the cutscene began the actor stage. */
    private boolean ownsActors;

    // ---- camera effects ---------------------------------------------------------------------
    /** While set (>= 0), the effect clock reads this value: an event being executed or replayed. */
    private float clockOverride = -1F;
    private int hitstopTicks;

    private final Span shake = new Span();
    private float shakeIntensity;
    private float shakeFrequency;
    private boolean shakeDecay;

    private final Span fovPunch = new Span();
    private float punchZoom;
    private int punchIn;
    private int punchHold;
    private int punchOut;

    private final Span fovExpr = new Span();
    private final ValueExpression fovExpression = new ValueExpression();

    private final Span rotExpr = new Span();
    private final ValueExpression yawExpression = new ValueExpression();
    private final ValueExpression pitchExpression = new ValueExpression();
    private final ValueExpression rollExpression = new ValueExpression();

    private final Span posExpr = new Span();
    private final ValueExpression xExpression = new ValueExpression();
    private final ValueExpression yExpression = new ValueExpression();
    private final ValueExpression zExpression = new ValueExpression();

    private final Span lookAt = new Span();
    private final Vector3f lookTarget = new Vector3f();
    private float lookYawOffset;
    private float lookPitchOffset;
    private boolean lookAtPlayer;

    private final Span offset = new Span();
    private final Vector3f offsetPos = new Vector3f();
    /** x = pitch, y = yaw, z = roll. */
    private final Vector3f offsetRot = new Vector3f();

    private final Span orbit = new Span();
    private final Vector3f orbitCenter = new Vector3f();
    private float orbitRadius;
    private float orbitYaw;
    private float orbitYawSpeed;
    private float orbitPitch;
    private boolean orbitPlayer;

    /** The last position cameraPos returned; cameraRot aims look-at and orbit from it. */
    private final Vector3f lastCameraPos = new Vector3f();
    private final ExprContext.Vars vars = new ExprContext.Vars();

    private CinematicsSequencer() {}

    // =========================================================================================
    // Cutscene transport
    // =========================================================================================

    /**
     * Starts a cutscene. One that is still running is aborted first.
     *
     * @param anchor the entity native camera paths and actors are placed around; the player when
     *               null
     */
    public void start(CinematicCutscene c, @Nullable Entity anchor) {
        if (this.cutscene != null) abort();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        resetEffects();
        this.cutscene = c;
        this.anchor = anchor;
        this.cursor = 0;
        this.nextEvent = 0;
        this.executed.clear();
        this.paused = false;
        this.abortRequested = false;
        this.skipRequested = false;
        this.fadingOut = false;

        // Native paths (and actors) are relative to the anchor, or to the player without one.
        Vec3 origin = anchor != null ? anchor.m_20182_() : mc.f_91074_.m_20182_();
        float originYaw = anchor != null ? anchor.m_146908_() : ClientUtil.playerYHeadRot();
        GlobalCameraPath path = c.cameraPath;
        boolean relative = path.isNativeMode();

        List<CinematicActor> actors = new ArrayList<>(path.getActors());
        actors.addAll(c.actors);
        this.ownsActors = !actors.isEmpty();
        this.ownsCamera = !path.getPoints().isEmpty();
        if (ownsCamera) {
            // The cutscene's events are also stored on its path; they run from cutscene.events
            // here, so the Animator gets the camera alone.
            for (CutsceneEventPoint point : new ArrayList<>(path.getEventPoints())) {
                path.removeEventPoint(point.getTick());
            }
            path.setActors(new ArrayList<>());
            Animator.INSTANCE.setLoop(false).setAutoReset(false)
                    .playWithActors(path, relative ? origin.m_252839_() : null, originYaw);
            ClientUtil.toThirdView();
        }
        if (ownsActors) {
            ActorStage.INSTANCE.begin(ActorStage.Owner.PLAYBACK, actors,
                    relative ? origin : new Vec3(0, 0, 0), relative ? originYaw : 0F, anchor);
        }
        applySettings(true);
    }

    /** Stops the cutscene on the next tick, undoing what its events did. */
    public void requestAbort() {
        if (cutscene != null) abortRequested = true;
    }

    /** Ends the cutscene on the next tick as if it had run to its end. */
    public void requestSkip() {
        if (cutscene != null) skipRequested = true;
    }

    /** Holds the cutscene: cursor, camera, actors and overlay animations stop. */
    public void pause() {
        if (cutscene == null || paused) return;
        paused = true;
        if (ownsCamera) Animator.INSTANCE.pause();
        CinematicsOverlay.INSTANCE.setFrozen(true);
        if (ownsActors) ActorStage.INSTANCE.setPlayback(ActorStage.Owner.PLAYBACK, false, 0F);
    }

    public void resume() {
        if (cutscene == null || !paused) return;
        paused = false;
        if (ownsCamera) Animator.INSTANCE.resume();
        CinematicsOverlay.INSTANCE.setFrozen(false);
        if (ownsActors) ActorStage.INSTANCE.setPlayback(ActorStage.Owner.PLAYBACK, true, 0F);
    }

    /**
     * Jumps to a tick (clamped to the cutscene). What the events did so far is undone, then the
     * lasting visual events before the tick are replayed so the picture matches; the events at
     * the tick itself run on the next tick.
     */
    public void seek(int tick) {
        CinematicCutscene c = cutscene;
        if (c == null) return;
        int target = Mth.m_14045_(tick, 0, c.durationTicks);
        abortExecuted();
        resetEffects();
        applySettings(false);
        cursor = target;
        replayVisualEffects(c.events, target, false, c.id);
        nextEvent = 0;
        while (nextEvent < c.events.size() && c.events.get(nextEvent).tick() < target) nextEvent++;
        fadingOut = false;
        if (ownsCamera) Animator.INSTANCE.setTime(target);
        if (ownsActors) ActorStage.INSTANCE.update(ActorStage.Owner.PLAYBACK, target);
    }

    /**
     * Once per client tick: counts down a hit-stop, handles abort and skip requests, and moves the
     * running cutscene one tick on.
     */
    public void tick() {
        if (hitstopTicks > 0) hitstopTicks--;
        CinematicCutscene c = cutscene;
        if (c == null) return;
        if (abortRequested) {
            abort();
            return;
        }
        if (skipRequested) {
            abortExecuted();
            finish(c);
            return;
        }
        if (paused || hitstopTicks > 0) return;

        while (nextEvent < c.events.size() && c.events.get(nextEvent).tick() <= cursor) {
            CutsceneEvent event = c.events.get(nextEvent++);
            fire(event, c.id, anchor);
            executed.add(event);
        }
        if (ownsActors) {
            ActorStage.INSTANCE.update(ActorStage.Owner.PLAYBACK, cursor);
        }
        // A hit-stop begun by this tick's events holds this tick too, as the Animator does.
        if (hitstopTicks > 0) return;

        CutsceneSettings s = c.settings;
        if (s.fadeOut() && !fadingOut && s.fadeDurationTicks() > 0
                && cursor >= c.durationTicks - s.fadeDurationTicks()) {
            fadingOut = true;
            CinematicsOverlay.INSTANCE.startFade(0F, 1F, s.fadeDurationTicks(), 0, 0);
        }
        if (cursor >= c.durationTicks) {
            finish(c);
        } else {
            cursor++;
        }
    }

    /** Undoes the executed events and ends the cutscene at once, with no fade. */
    private void abort() {
        if (cutscene == null) return;
        abortExecuted();
        end();
    }

    /** Ends the cutscene, fading back from black when its settings fade out. */
    private void finish(CinematicCutscene c) {
        end();
        if (c.settings.fadeOut() && c.settings.fadeDurationTicks() > 0) {
            CinematicsOverlay.INSTANCE.startFade(1F, 0F, c.settings.fadeDurationTicks(), 0, 0);
        }
    }

    private void end() {
        boolean wasPaused = paused;
        cutscene = null;
        anchor = null;
        paused = false;
        abortRequested = false;
        skipRequested = false;
        executed.clear();
        resetEffects();
        if (wasPaused) CinematicsOverlay.INSTANCE.setFrozen(false);
        if (ownsCamera) Animator.INSTANCE.setAutoReset(true).stop();
        if (ownsActors) ActorStage.INSTANCE.clear(ActorStage.Owner.PLAYBACK);
        ownsCamera = false;
        ownsActors = false;
    }

    /** Runs onAbort for every executed event, latest first. */
    private void abortExecuted() {
        CinematicCutscene c = cutscene;
        Minecraft mc = Minecraft.m_91087_();
        if (c != null && mc.f_91074_ != null && mc.f_91073_ != null) {
            for (int i = executed.size() - 1; i >= 0; i--) {
                CutsceneEvent event = executed.get(i);
                CutsceneEventExecutor executor = CutsceneEventExecutors.get(event.type());
                if (executor == null) continue;
                try {
                    executor.onAbort(event, new CinematicContext(anchor, mc.f_91074_, mc.f_91073_, event.tick(), c.id));
                } catch (RuntimeException e) {
                    Lumiera.LOGGER.error("Cutscene event '{}' failed to abort", event.type(), e);
                }
            }
        }
        executed.clear();
    }

    /**
     * The HUD, letterbox and (at the start) fade of the cutscene settings. After a seek the bars
     * come back at once and no fade runs.
     */
    private void applySettings(boolean atStart) {
        CutsceneSettings s = cutscene.settings;
        if (s.hideUi()) CinematicsOverlay.INSTANCE.setHudHidden(true);
        if (s.letterbox()) CinematicsOverlay.INSTANCE.showLetterbox(atStart ? s.letterboxDurationTicks() : 1);
        if (atStart && s.fadeIn() && s.fadeDurationTicks() > 0) {
            CinematicsOverlay.INSTANCE.startFade(1F, 0F, s.fadeDurationTicks(), 0, 0);
        }
    }

    // =========================================================================================
    // Event execution shared with the camera-path players
    // =========================================================================================

    /**
     * Executes one event through its registered executor, with the effect clock at the event's
     * tick. Unknown types and failing executors are logged and skipped.
     */
    public void fire(CutsceneEvent event, String sourceId, @Nullable Entity anchorEntity) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        CutsceneEventExecutor executor = CutsceneEventExecutors.get(event.type());
        if (executor == null) {
            Lumiera.LOGGER.warn("No executor for cutscene event '{}' in '{}'", event.type(), sourceId);
            return;
        }
        Player player = mc.f_91074_;
        float saved = clockOverride;
        clockOverride = event.tick();
        try {
            executor.execute(event, new CinematicContext(anchorEntity, player, mc.f_91073_, event.tick(), sourceId));
        } catch (RuntimeException e) {
            Lumiera.LOGGER.error("Cutscene event '{}' at tick {} in '{}' failed", event.type(), event.tick(),
                    sourceId, e);
        } finally {
            clockOverride = saved;
        }
    }

    /**
     * Rebuilds the lasting visual state of a timeline at {@code toTick}: the visual events (see
     * VISUAL_TYPES) are executed at their ticks in order, and the overlay animations are stepped
     * one tick at a time in between. The caller clears the previous state first.
     *
     * @param events       the timeline's events, sorted by tick
     * @param includeToTick whether the events at {@code toTick} itself are replayed too
     */
    public void replayVisualEffects(List<CutsceneEvent> events, int toTick, boolean includeToTick,
                                    String sourceId) {
        int i = 0;
        while (i < events.size() && !VISUAL_TYPES.contains(events.get(i).type())) i++;
        if (i >= events.size()) return;
        for (int t = events.get(i).tick(); t <= toTick; t++) {
            if (t < toTick || includeToTick) {
                for (; i < events.size() && events.get(i).tick() <= t; i++) {
                    CutsceneEvent event = events.get(i);
                    if (event.tick() == t && VISUAL_TYPES.contains(event.type())) fire(event, sourceId, anchor);
                }
            }
            if (t < toTick) CinematicsOverlay.INSTANCE.advanceOneTick();
        }
    }

    /**
     * Clears every effect the events can leave behind: the camera effects and hit-stop here, the
     * cinematics overlay, fog, sound ducking, captions and the impact shader.
     */
    public void resetEffects() {
        shake.clear();
        fovPunch.clear();
        fovExpr.clear();
        rotExpr.clear();
        posExpr.clear();
        lookAt.clear();
        offset.clear();
        orbit.clear();
        hitstopTicks = 0;
        CinematicsOverlay.INSTANCE.clearAll();
        CinematicFog.INSTANCE.clear();
        DuckManager.INSTANCE.reset();
        CinematicCaptions.clear();
        ImpactFrameShader.clear();
    }

    // =========================================================================================
    // Camera effects
    // =========================================================================================

    /** True while a hit-stop holds the timelines (cutscene, Animator and preview). */
    public boolean isHitstop() {
        return hitstopTicks > 0;
    }

    /** Freezes the timelines for the given number of ticks (the longer of two hit-stops wins). */
    public void beginHitstop(int freezeTicks) {
        hitstopTicks = Math.max(hitstopTicks, freezeTicks);
    }

    public void clearHitstop() {
        hitstopTicks = 0;
    }

    /**
     * Shakes the rotation by up to {@code intensity} degrees. {@code frequency} is the phase speed
     * in radians per tick; with {@code decay} the shake fades out over its duration.
     */
    public void startShake(float intensity, float frequency, int durationTicks, boolean decay) {
        shakeIntensity = intensity;
        shakeFrequency = frequency;
        shakeDecay = decay;
        shake.begin(clock(), durationTicks);
    }

    public void stopShake() {
        shake.clear();
    }

    /** Narrows the FOV by {@code zoom} degrees: eases in, holds, eases out. */
    public void startFovPunch(float zoom, int inTicks, int holdTicks, int outTicks) {
        punchZoom = zoom;
        punchIn = Math.max(0, inTicks);
        punchHold = Math.max(0, holdTicks);
        punchOut = Math.max(0, outTicks);
        int total = punchIn + punchHold + punchOut;
        if (total > 0) {
            fovPunch.begin(clock(), total);
        } else {
            fovPunch.clear();
        }
    }

    public void clearFovPunch() {
        fovPunch.clear();
    }

    /** The expression's value is added to the FOV, in degrees. */
    public void startFovExpr(String expr, int durationTicks) {
        fovExpression.set(expr);
        fovExpr.begin(clock(), durationTicks);
    }

    public void clearFovExpr() {
        fovExpr.clear();
    }

    /** The expressions' values are added to yaw, pitch and roll, in degrees; blank ones add 0. */
    public void startCamRotExpr(String yaw, String pitch, String roll, int durationTicks) {
        yawExpression.set(yaw);
        pitchExpression.set(pitch);
        rollExpression.set(roll);
        rotExpr.begin(clock(), durationTicks);
    }

    public void clearCamRotExpr() {
        rotExpr.clear();
    }

    /** The expressions' values are added to the position, in blocks; blank ones add 0. */
    public void startCamPosExpr(String x, String y, String z, int durationTicks) {
        xExpression.set(x);
        yExpression.set(y);
        zExpression.set(z);
        posExpr.begin(clock(), durationTicks);
    }

    public void clearCamPosExpr() {
        posExpr.clear();
    }

    /**
     * Turns the camera toward a point, plus the offsets in degrees. With {@code targetIsPlayer}
     * the point is an offset from the player's eyes.
     */
    public void startLookAt(float x, float y, float z, float yawOffset, float pitchOffset, int durationTicks,
                            boolean targetIsPlayer) {
        lookTarget.set(x, y, z);
        lookYawOffset = yawOffset;
        lookPitchOffset = pitchOffset;
        lookAtPlayer = targetIsPlayer;
        lookAt.begin(clock(), durationTicks);
    }

    public void clearLookAt() {
        lookAt.clear();
    }

    /** Adds a world-space offset to the position and angles (degrees) to the rotation. */
    public void startOffsetCamera(float dx, float dy, float dz, float pitch, float yaw, float roll,
                                  int durationTicks) {
        offsetPos.set(dx, dy, dz);
        offsetRot.set(pitch, yaw, roll);
        offset.begin(clock(), durationTicks);
    }

    public void clearOffsetCamera() {
        offset.clear();
    }

    /**
     * Circles the camera around a point at {@code radius}, looking at it: the camera's yaw starts at
     * {@code yaw} and turns {@code yawSpeed} degrees per second, at {@code pitch} degrees above the
     * point. With {@code targetIsPlayer} the point is an offset from the player's eyes.
     */
    public void startOrbit(float x, float y, float z, float radius, float yaw, float yawSpeed, float pitch,
                           int durationTicks, boolean targetIsPlayer) {
        orbitCenter.set(x, y, z);
        orbitRadius = radius;
        orbitYaw = yaw;
        orbitYawSpeed = yawSpeed;
        orbitPitch = pitch;
        orbitPlayer = targetIsPlayer;
        orbit.begin(clock(), durationTicks);
    }

    public void clearOrbit() {
        orbit.clear();
    }

    /**
     * The base camera position with the effects applied: an orbit replaces it, then the offset
     * and the position expressions are added. Call before {@link #cameraRot} for the same frame.
     */
    public Vector3f cameraPos(float x, float y, float z) {
        float now = clock();
        Vector3f out = new Vector3f(x, y, z);
        float a = orbit.age(now);
        if (a >= 0) {
            Vector3f center = target(orbitCenter, orbitPlayer);
            float yawRad = (orbitYaw + orbitYawSpeed * a / 20F) * DEG_TO_RAD;
            float pitchRad = orbitPitch * DEG_TO_RAD;
            float horizontal = cos(pitchRad) * orbitRadius;
            out.set(center.x + sin(yawRad) * horizontal,
                    center.y + sin(pitchRad) * orbitRadius,
                    center.z - cos(yawRad) * horizontal);
        }
        if (offset.age(now) >= 0) {
            out.add(offsetPos);
        }
        a = posExpr.age(now);
        if (a >= 0) {
            setVars(a, posExpr.length);
            out.add((float) xExpression.get(vars, 0), (float) yExpression.get(vars, 0),
                    (float) zExpression.get(vars, 0));
        }
        lastCameraPos.set(out);
        return out;
    }

    /**
     * The base rotation (degrees: pitch, yaw, roll) with the effects applied: an orbit or look-at
     * aims yaw and pitch from the last {@link #cameraPos}, then offset, rotation expressions and
     * shake are added.
     *
     * @return x = pitch, y = yaw, z = roll
     */
    public Vector3f cameraRot(float pitch, float yaw, float roll) {
        float now = clock();
        Vector3f out = new Vector3f(pitch, yaw, roll);
        float a = orbit.age(now);
        if (a >= 0) {
            out.x = orbitPitch;
            out.y = yaw + Mth.m_14177_(orbitYaw + orbitYawSpeed * a / 20F - yaw);
        }
        if (lookAt.age(now) >= 0) {
            Vector3f t = target(lookTarget, lookAtPlayer);
            float dx = t.x - lastCameraPos.x;
            float dy = t.y - lastCameraPos.y;
            float dz = t.z - lastCameraPos.z;
            float horizontal = Mth.m_14116_(dx * dx + dz * dz);
            float lookYaw = (float) (Mth.m_14136_(-dx, dz) * RAD_TO_DEG) + lookYawOffset;
            // The equivalent angle nearest the base yaw, so multi-turn paths do not spin.
            out.y = yaw + Mth.m_14177_(lookYaw - yaw);
            out.x = (float) -(Mth.m_14136_(dy, horizontal) * RAD_TO_DEG) + lookPitchOffset;
        }
        if (offset.age(now) >= 0) {
            out.add(offsetRot);
        }
        a = rotExpr.age(now);
        if (a >= 0) {
            setVars(a, rotExpr.length);
            out.add((float) pitchExpression.get(vars, 0), (float) yawExpression.get(vars, 0),
                    (float) rollExpression.get(vars, 0));
        }
        a = shake.age(now);
        if (a >= 0) {
            float amp = shakeIntensity * (shakeDecay ? 1F - a / shake.length : 1F);
            float ph = a * shakeFrequency;
            out.x += amp * (0.6F * sin(ph) + 0.4F * sin(ph * 2.3F + 1.7F));
            out.y += amp * (0.6F * sin(ph * 1.3F + 2.1F) + 0.4F * sin(ph * 2.9F + 0.5F));
            out.z += amp * 0.5F * sin(ph * 1.7F + 4.2F);
        }
        return out;
    }

    /** FOV change of the running punch, in degrees (negative: zoomed in). */
    public float fovPunchOffset() {
        float a = fovPunch.age(clock());
        if (a < 0) return 0F;
        float envelope;
        if (a < punchIn) {
            envelope = CinematicsOverlay.smoothEnv(a / punchIn);
        } else if (a < punchIn + punchHold) {
            envelope = 1F;
        } else {
            envelope = 1F - CinematicsOverlay.smoothEnv((a - punchIn - punchHold) / Math.max(1, punchOut));
        }
        return -punchZoom * envelope;
    }

    /** FOV change of the running FOV expression, in degrees. */
    public float fovExprOffset() {
        float a = fovExpr.age(clock());
        if (a < 0) return 0F;
        setVars(a, fovExpr.length);
        return (float) fovExpression.get(vars, 0);
    }

    /** An effect's point: an offset from the player's eyes, or the point itself. */
    private static Vector3f target(Vector3f point, boolean fromPlayer) {
        Minecraft mc = Minecraft.m_91087_();
        if (fromPlayer && mc.f_91074_ != null) {
            Vec3 feet = mc.f_91074_.m_20182_();
            return new Vector3f((float) feet.f_82479_ + point.x,
                    (float) feet.f_82480_ + mc.f_91074_.m_20192_() + point.y, (float) feet.f_82481_ + point.z);
        }
        return point;
    }

    private void setVars(float age, int length) {
        vars.set("t", age).set("s", age / 20F).set("p", age / length).set("d", length);
    }

    private static float sin(float x) {
        return (float) Math.sin(x);
    }

    private static float cos(float x) {
        return (float) Math.cos(x);
    }

    /**
     * Time of the timeline that is playing, in ticks, between ticks while it moves: the running
     * cutscene, else camera-path playback, else the editor preview.
     */
    private float clock() {
        if (clockOverride >= 0) return clockOverride;
        if (cutscene != null) {
            boolean moving = !paused && hitstopTicks <= 0;
            return moving ? Math.max(0F, cursor - 1 + Minecraft.m_91087_().m_91296_()) : cursor;
        }
        if (Animator.INSTANCE.isPlaying()) return Animator.INSTANCE.getDisplayTime();
        return PreviewAnimator.INSTANCE.getDisplayTime();
    }

    /** When one timed effect began on the effect clock, and for how many ticks it lasts. */
    private static final class Span {
        private float start;
        private int length = 1;
        private boolean on;

        void begin(float now, int ticks) {
            start = now;
            length = Math.max(1, ticks);
            on = true;
        }

        void clear() {
            on = false;
        }

        /** Ticks since the start, or -1 when cleared, not yet started or over. */
        float age(float now) {
            if (!on) return -1F;
            float a = now - start;
            return a < 0 || a >= length ? -1F : a;
        }
    }
}
