package dev.pellatec.lumiera.client;

import dev.pellatec.lumiera.cinematics.actor.ActorKeyframe;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.payload.ParticleSpawnerPayload;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.CutsceneEventPoint;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.PathSamplingUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The state of the in-world path editor ("IDE"): the path being edited and its actors, the
 * selection, the native centre, and the gizmo tool with its drag. {@link EditHistory} snapshots
 * it; the overlay, the level renderer, the screens and the key and mouse handlers read and change
 * it. Everything is static and lives on the client thread.
 *
 * <p>Selections use -1 for "none". The camera keyframe or handle, the native centre, an actor
 * keyframe and a path event are picked one at a time in the world; the gizmo sits on the first of
 * centre, camera point and actor keyframe that is selected.</p>
 */
public final class CameraAnimIdeCache {
    private CameraAnimIdeCache() {}

    /** Edit mode: the path is drawn and can be changed in the world. */
    public static boolean EDIT = false;
    /** View mode: the path is drawn, read-only. */
    public static boolean VIEW = false;
    /** The camera shows the preview animator's pose instead of the player's view. */
    public static boolean PREVIEW = false;

    /** Distance, in blocks, within which a click picks a keyframe or actor keyframe. */
    private static final float PICK_POINT = 0.15F;
    /** Distance within which a click picks a Bezier handle. */
    private static final float PICK_HANDLE = 0.1F;
    /** Radius of an event sphere, as drawn when selected. */
    private static final float PICK_EVENT = 0.24F;
    /** Half the width of the native centre square. */
    private static final float PICK_CENTER = 0.5F;
    /** Distance within which a click picks a gizmo axis or ring. */
    private static final float PICK_GIZMO = 0.1F;
    /** Gizmo geometry, matching what OnLevelRender draws. */
    private static final float ARROW_LENGTH = 1.35F;
    private static final float SCALE_LENGTH = 1.08F;
    private static final float SLICE_NEAR = 0.2F;
    private static final float SLICE_FAR = 0.5F;
    private static final float RING_RADIUS = 1.2F;
    /** Gizmo axes are picked from this far out, so a click on the selected point is not one. */
    private static final float AXIS_START = 0.2F;

    private static GlobalCameraPath path = new GlobalCameraPath("untitled");
    private static final List<CinematicActor> ACTORS = new ArrayList<>();
    private static int actorsVersion;

    private static final SelectedPoint SELECTED = new SelectedPoint();
    private static int selectedEventTick = -1;
    @Nullable
    private static String selectedActorId;
    private static int selectedActorKeyframeTick = -1;
    private static int selectedActorActionTick = -1;
    private static boolean centerSelected;

    private static Mode mode = Mode.MOVE;
    private static final MoveMode MOVE_MODE = new MoveMode();

    /* ==================== path and actors ==================== */

    public static GlobalCameraPath getPath() {
        return path;
    }

    /** Replaces the edited path. A drag in progress ends; the selection is kept. */
    public static void setPath(GlobalCameraPath newPath) {
        MOVE_MODE.stop();
        path = newPath;
    }

    /** The live actor list; in-place edits must be followed by {@link #bumpActorsVersion()}. */
    public static List<CinematicActor> getActors() {
        return ACTORS;
    }

    public static void replaceActors(List<CinematicActor> actors) {
        // Copied first: the argument may be this very list (a path can hold it after setActors).
        List<CinematicActor> copy = new ArrayList<>(actors);
        ACTORS.clear();
        ACTORS.addAll(copy);
        bumpActorsVersion();
    }

    public static void addActor(CinematicActor actor) {
        ACTORS.add(actor);
        bumpActorsVersion();
    }

    public static void removeActor(String id) {
        if (ACTORS.removeIf(a -> a.id.equals(id))) bumpActorsVersion();
    }

    /** Marks the actors changed, so whoever realizes them (the preview) builds them again. */
    public static void bumpActorsVersion() {
        actorsVersion++;
    }

    /** Grows by one on every actor change; compare with a kept value to see whether to rebuild. */
    public static int getActorsVersion() {
        return actorsVersion;
    }

    /** A fresh position for a new actor: the player's feet, or the origin without a player. */
    public static Vector3f defaultActorSpawnPos() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null ? mc.f_91074_.m_20182_().m_252839_() : new Vector3f();
    }

    /* ==================== native centre ==================== */

    /**
     * Where a native path is anchored in the world. It is the path's own centre, so the square the
     * renderer draws, the centre settings screen and a drag of the square all change the value a
     * saved native path is rebased on, and undo restores it with the path.
     */
    public static Vector3f getNativePos() {
        return path.getCenterPos();
    }

    /** The centre's rotation; only {@code y}, the yaw, is used. */
    public static Vector3f getNativeRot() {
        return path.getCenterRot();
    }

    /** Anchors the current path at {@code pos}, facing {@code rot.y}; the path's snap is kept. */
    public static void setNative(Vector3f pos, Vector3f rot) {
        path.setCenter(pos.x, pos.y, pos.z, rot.y, path.isCenterSnap());
    }

    public static boolean isCenterSelected() {
        return centerSelected;
    }

    /* ==================== selection ==================== */

    public static SelectedPoint getSelectedPoint() {
        return SELECTED;
    }

    public static int getSelectedEventTick() {
        return selectedEventTick;
    }

    public static void setSelectedEventTick(int tick) {
        selectedEventTick = tick;
    }

    @Nullable
    public static String getSelectedActorId() {
        return selectedActorId;
    }

    public static void setSelectedActorId(@Nullable String id) {
        selectedActorId = id;
    }

    public static int getSelectedActorKeyframeTick() {
        return selectedActorKeyframeTick;
    }

    public static void setSelectedActorKeyframeTick(int tick) {
        selectedActorKeyframeTick = tick;
    }

    public static int getSelectedActorActionTick() {
        return selectedActorActionTick;
    }

    public static void setSelectedActorActionTick(int tick) {
        selectedActorActionTick = tick;
    }

    /**
     * Left click in the world: picks the nearest thing the crosshair points at. A gizmo axis,
     * plane or ring of the current selection becomes the active constraint; a keyframe, Bezier
     * handle, event, native centre or keyframe of the selected actor becomes the only selection.
     * A miss clears the selection (the selected actor itself stays, so its path stays drawn).
     *
     * @return whether something was hit
     */
    public static boolean pickAtCrosshair() {
        Vector3f o = new Vector3f();
        Vector3f d = new Vector3f();
        if (!viewRay(o, d)) return false;
        MOVE_MODE.stop();

        float[] gizmoDistance = {Float.MAX_VALUE};
        MoveType axis = pickGizmo(o, d, gizmoDistance);
        // The gizmo wins a tie, so a part of it lying over a point stays reachable.
        float best = gizmoDistance[0];
        Runnable choice = axis == null ? null : () -> MOVE_MODE.moveType = axis;
        for (var entry : path.getEntries()) {
            float t = hitSphere(o, d, entry.getValue().getPos(), PICK_POINT);
            if (t >= 0 && t < best) {
                best = t;
                int tick = entry.getIntKey();
                choice = () -> selectOnly(Target.POINT, tick, SelectedPoint.Control.NONE);
            }
        }
        // Handles are only shown for a selected Bezier keyframe that has a keyframe before it.
        int sel = SELECTED.time;
        CameraKeyframe selKf = sel > 0 ? path.getPoint(sel) : null;
        if (selKf != null && selKf.getPathInterpolator() == PathInterpolator.BEZIER && path.getPrePoint(sel) != null) {
            float t = hitSphere(o, d, selKf.getPathBezier().getLeft(), PICK_HANDLE);
            if (t >= 0 && t < best) {
                best = t;
                choice = () -> selectOnly(Target.POINT, sel, SelectedPoint.Control.LEFT);
            }
            t = hitSphere(o, d, selKf.getPathBezier().getRight(), PICK_HANDLE);
            if (t >= 0 && t < best) {
                best = t;
                choice = () -> selectOnly(Target.POINT, sel, SelectedPoint.Control.RIGHT);
            }
        }
        Vector3f sample = new Vector3f();
        for (CutsceneEventPoint point : path.getEventPoints()) {
            if (point == null || !PathSamplingUtil.samplePosition(path, point.getTick(), sample)) continue;
            float t = hitSphere(o, d, sample, PICK_EVENT);
            if (t >= 0 && t < best) {
                best = t;
                int tick = point.getTick();
                choice = () -> selectOnly(Target.EVENT, tick, SelectedPoint.Control.NONE);
            }
        }
        if (path.isNativeMode()) {
            float t = hitSphere(o, d, new Vector3f(getNativePos()).add(0, 0.1F, 0), PICK_CENTER);
            if (t >= 0 && t < best) {
                best = t;
                choice = () -> selectOnly(Target.CENTER, -1, SelectedPoint.Control.NONE);
            }
        }
        CinematicActor actor = selectedActor();
        if (actor != null) {
            for (var entry : actor.track.getKeyframes().entrySet()) {
                float t = hitSphere(o, d, entry.getValue().getPos(), PICK_POINT);
                if (t >= 0 && t < best) {
                    best = t;
                    int tick = entry.getKey();
                    choice = () -> selectOnly(Target.ACTOR_KEYFRAME, tick, SelectedPoint.Control.NONE);
                }
            }
        }

        if (choice == null) {
            selectOnly(Target.NONE, -1, SelectedPoint.Control.NONE);
            return false;
        }
        choice.run();
        return true;
    }

    /** Makes one thing the whole selection (the selected actor id is kept) and frees the axis. */
    private static void selectOnly(Target what, int tick, SelectedPoint.Control control) {
        SELECTED.reset();
        selectedEventTick = -1;
        centerSelected = false;
        selectedActorKeyframeTick = -1;
        selectedActorActionTick = -1;
        switch (what) {
            case POINT -> SELECTED.setSelected(tick, control);
            case EVENT -> selectedEventTick = tick;
            case CENTER -> centerSelected = true;
            case ACTOR_KEYFRAME -> selectedActorKeyframeTick = tick;
            default -> {
            }
        }
        MOVE_MODE.moveType = MoveType.NONE;
    }

    /** The gizmo part under the ray for the current tool, or null; its distance goes to {@code out[0]}. */
    @Nullable
    private static MoveType pickGizmo(Vector3f o, Vector3f d, float[] out) {
        Vector3f c = activeGizmoPos();
        if (c == null) return null;
        MoveType hit = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            Vector3f a = axis(i);
            float t = switch (mode) {
                case MOVE -> hitSegment(o, d, c, a, ARROW_LENGTH, PICK_GIZMO);
                case SCALE -> activeGizmoScale() != null ? hitSegment(o, d, c, a, SCALE_LENGTH, PICK_GIZMO) : -1;
                case ROTATE -> activeGizmoRot() != null ? hitRing(o, d, c, a) : -1;
                case NONE -> -1;
            };
            if (t >= 0 && t < best) {
                best = t;
                hit = switch (mode) {
                    case SCALE -> new MoveType[] {MoveType.SX, MoveType.SY, MoveType.SZ}[i];
                    case ROTATE -> new MoveType[] {MoveType.RX, MoveType.RY, MoveType.RZ}[i];
                    default -> new MoveType[] {MoveType.X, MoveType.Y, MoveType.Z}[i];
                };
            }
            // The move slices: the plane normal to axis i, between SLICE_NEAR and SLICE_FAR on
            // its two axes.
            if (mode == Mode.MOVE) {
                Vector3f p = hitPlane(o, d, c, a);
                if (p != null) {
                    p.sub(c);
                    float u = i == 0 ? p.y : p.x;
                    float v = i == 2 ? p.y : p.z;
                    float tp = p.add(c).sub(o).length();
                    if (u >= SLICE_NEAR && u <= SLICE_FAR && v >= SLICE_NEAR && v <= SLICE_FAR && tp < best) {
                        best = tp;
                        hit = new MoveType[] {MoveType.YZ, MoveType.XZ, MoveType.XY}[i];
                    }
                }
            }
        }
        out[0] = best;
        return hit;
    }

    /* ==================== tool and gizmo ==================== */

    public static Mode getMode() {
        return mode;
    }

    /** Switches the tool; a drag in progress ends and the axis constraint is cleared. */
    public static void setMode(Mode newMode) {
        MOVE_MODE.stop();
        mode = newMode;
        MOVE_MODE.moveType = MoveType.NONE;
    }

    public static MoveMode getMoveMode() {
        return MOVE_MODE;
    }

    /** Where the gizmo is drawn: the selected centre, camera point or actor keyframe; null if none. */
    @Nullable
    public static Vector3f activeGizmoPos() {
        return switch (target()) {
            case CENTER -> getNativePos();
            case POINT -> SELECTED.getPosition();
            case ACTOR_KEYFRAME -> selectedActorKeyframe().getPos();
            default -> null;
        };
    }

    /** The rotation the rotate tool turns (a keyframe's, not a handle's), or null. */
    @Nullable
    public static Vector3f activeGizmoRot() {
        return switch (target()) {
            case POINT -> SELECTED.control == SelectedPoint.Control.NONE ? path.getPoint(SELECTED.time).getRot() : null;
            case ACTOR_KEYFRAME -> selectedActorKeyframe().getRot();
            default -> null;
        };
    }

    /** The scale the scale tool changes; only actor keyframes have one. */
    @Nullable
    public static Vector3f activeGizmoScale() {
        return target() == Target.ACTOR_KEYFRAME ? selectedActorKeyframe().getScale() : null;
    }

    /** Once per drawn frame: moves whatever a right-button drag holds. */
    public static void tick() {
        if (EDIT) {
            MOVE_MODE.update();
        } else {
            MOVE_MODE.stop();
        }
    }

    /* ==================== events ==================== */

    /** The position of a {@code particle_spawner} event, or null for any other event. */
    @Nullable
    public static Vector3f spawnerPosOfEvent(CutsceneEvent event) {
        return event.payload() instanceof ParticleSpawnerPayload sp ? sp.pos() : null;
    }

    /** The position of the first spawner at this point, or null if it has none. */
    @Nullable
    public static Vector3f spawnerPosOf(CutsceneEventPoint point) {
        for (CutsceneEvent e : point.getEvents()) {
            Vector3f pos = spawnerPosOfEvent(e);
            if (pos != null) return pos;
        }
        return null;
    }

    /* ==================== helpers ==================== */

    /** What the gizmo and a drag act on, in order of precedence. */
    private enum Target { NONE, CENTER, POINT, ACTOR_KEYFRAME, EVENT }

    private static Target target() {
        if (centerSelected && path.isNativeMode()) return Target.CENTER;
        if (SELECTED.time >= 0 && path.getPoint(SELECTED.time) != null) return Target.POINT;
        if (selectedActorKeyframe() != null) return Target.ACTOR_KEYFRAME;
        if (selectedEventTick >= 0 && path.getEventPoint(selectedEventTick) != null) return Target.EVENT;
        return Target.NONE;
    }

    @Nullable
    private static CinematicActor selectedActor() {
        if (selectedActorId == null) return null;
        for (CinematicActor a : ACTORS) {
            if (a.id.equals(selectedActorId)) return a;
        }
        return null;
    }

    @Nullable
    private static ActorKeyframe selectedActorKeyframe() {
        CinematicActor a = selectedActor();
        return a == null || selectedActorKeyframeTick < 0 ? null : a.track.getPoint(selectedActorKeyframeTick);
    }

    /**
     * The crosshair ray: the camera position into {@code origin} and the unit view direction into
     * {@code dir}, from the camera's pitch and yaw as the game computes an entity's view vector.
     *
     * @return false while there is no camera
     */
    private static boolean viewRay(Vector3f origin, Vector3f dir) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91063_ == null) return false;
        Camera camera = mc.f_91063_.m_109153_();
        if (camera == null) return false;
        Vec3 p = camera.m_90583_();
        origin.set((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_);
        float pitch = camera.m_90589_() * ((float) Math.PI / 180F);
        float yaw = camera.m_90590_() * ((float) Math.PI / 180F);
        float cosPitch = (float) Math.cos(pitch);
        dir.set(-(float) Math.sin(yaw) * cosPitch, -(float) Math.sin(pitch), (float) Math.cos(yaw) * cosPitch);
        return true;
    }

    /** Unit vector of axis 0 (X), 1 (Y) or 2 (Z). */
    private static Vector3f axis(int i) {
        return new Vector3f(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0);
    }

    /** Distance along the ray to a sphere around {@code c}, or -1 on a miss or behind the eye. */
    private static float hitSphere(Vector3f o, Vector3f d, Vector3f c, float radius) {
        Vector3f oc = new Vector3f(c).sub(o);
        float t = oc.dot(d);
        if (t < 0) return -1;
        return oc.lengthSquared() - t * t <= radius * radius ? t : -1;
    }

    /**
     * Distance along the ray to the segment along unit axis {@code a} from {@code c} (starting
     * {@link #AXIS_START} out), if the two pass within {@code radius} of each other; otherwise -1.
     */
    private static float hitSegment(Vector3f o, Vector3f d, Vector3f c, Vector3f a, float length, float radius) {
        float s = Math.max(AXIS_START, Math.min(length, closestOnAxis(o, d, c, a, length * 0.5F)));
        Vector3f onAxis = new Vector3f(a).mul(s).add(c);
        return hitSphere(o, d, onAxis, radius);
    }

    /** Distance along the ray to the rotate ring around axis {@code a}, or -1. */
    private static float hitRing(Vector3f o, Vector3f d, Vector3f c, Vector3f a) {
        Vector3f p = hitPlane(o, d, c, a);
        if (p == null || Math.abs(p.distance(c) - RING_RADIUS) > PICK_GIZMO) return -1;
        return p.distance(o);
    }

    /** Where the ray meets the plane through {@code c} with normal {@code n}, or null. */
    @Nullable
    private static Vector3f hitPlane(Vector3f o, Vector3f d, Vector3f c, Vector3f n) {
        float denom = n.dot(d);
        if (Math.abs(denom) < 1.0e-6F) return null;
        float t = new Vector3f(c).sub(o).dot(n) / denom;
        return t < 0 ? null : new Vector3f(d).mul(t).add(o);
    }

    /**
     * The parameter along the line {@code c + a * s} (unit {@code a}) nearest to the ray. When the
     * two are parallel there is no single nearest point and {@code fallback} is returned.
     */
    private static float closestOnAxis(Vector3f o, Vector3f d, Vector3f c, Vector3f a, float fallback) {
        float b = a.dot(d);
        float denom = 1 - b * b;
        if (denom < 1.0e-6F) return fallback;
        Vector3f w = new Vector3f(c).sub(o);
        return (b * d.dot(w) - a.dot(w)) / denom;
    }

    /** The angle, in degrees, of {@code p} around {@code c} in the ring plane of axis {@code i}. */
    private static float ringAngle(Vector3f p, Vector3f c, int i) {
        float dx = p.x - c.x, dy = p.y - c.y, dz = p.z - c.z;
        double rad = switch (i) {
            case 0 -> Math.atan2(dy, dz);
            case 1 -> Math.atan2(dz, dx);
            default -> Math.atan2(dy, dx);
        };
        return (float) Math.toDegrees(rad);
    }

    /** The rotate tool's step for the held keys (see the overlay's "Rotation Snap" row); 0 = free. */
    private static float rotationSnap() {
        boolean shift = ClientUtil.shiftDown();
        boolean alt = ClientUtil.altDown();
        if (shift && alt) return 0.5F;
        if (shift) return 5F;
        if (alt) return 1F;
        return 0F;
    }

    /* ==================== nested types ==================== */

    /** The gizmo tool. */
    public enum Mode { MOVE, ROTATE, SCALE, NONE }

    /**
     * The active constraint of a drag: one axis, a plane, free (XYZ), a rotation ring (R*), a
     * scale axis (S*), or along the path (events).
     */
    public enum MoveType { X, Y, Z, RX, RY, RZ, SX, SY, SZ, XY, XZ, YZ, XYZ, EVENT_PATH, NONE }

    /** The selected camera keyframe, or one of its two Bezier handles. */
    public static final class SelectedPoint {
        /** Which part of the keyframe is selected: the keyframe itself or a handle. */
        public enum Control { NONE, LEFT, RIGHT }

        private int time = -1;
        private Control control = Control.NONE;

        private SelectedPoint() {}

        /** The selected keyframe's tick, or -1. */
        public int getPointTime() {
            return time;
        }

        public Control getControl() {
            return control;
        }

        /** Selects the keyframe at {@code tick} itself; the native centre is deselected. */
        public void setSelected(int tick) {
            setSelected(tick, Control.NONE);
        }

        /** Selects the keyframe at {@code tick}, or one of its handles. */
        public void setSelected(int tick, Control control) {
            this.time = tick;
            this.control = control;
            centerSelected = false;
        }

        public void reset() {
            this.time = -1;
            this.control = Control.NONE;
        }

        /** World position of the selected keyframe or handle; null when none is selected. */
        @Nullable
        public Vector3f getPosition() {
            CameraKeyframe kf = time < 0 ? null : path.getPoint(time);
            if (kf == null) return null;
            return switch (control) {
                case LEFT -> kf.getPathBezier().getLeft();
                case RIGHT -> kf.getPathBezier().getRight();
                case NONE -> kf.getPos();
            };
        }
    }

    /**
     * The gizmo's axis constraint and the right-button drag. While dragging, every drawn frame
     * moves the held target after the crosshair: along an axis, in a plane or at a fixed distance
     * (free); a ring turns a rotation, a scale axis stretches, and an event slides to the path tick
     * nearest the crosshair. The first change of a drag pushes one undo step.
     */
    public static final class MoveMode {
        private MoveType moveType = MoveType.NONE;
        private boolean dragging;
        /** The constraint chosen before the drag, restored when it ends. */
        private MoveType chosen = MoveType.NONE;
        private Target target = Target.NONE;
        private boolean pushed;
        /** The gizmo position, and the rotation or scale, when the drag began. */
        private final Vector3f startPos = new Vector3f();
        private final Vector3f startValue = new Vector3f();
        /** Axis parameter or plane point under the crosshair when the drag began. */
        private float startParam;
        private final Vector3f startHit = new Vector3f();
        /** Free move: distance from the eye, and target minus the point at that distance. */
        private float distance;
        private final Vector3f grabOffset = new Vector3f();
        /** Rotation: last ring angle and the angle turned so far. */
        private float lastAngle;
        private float turned;

        private MoveMode() {}

        public MoveType getMoveType() {
            return moveType;
        }

        /**
         * Right button pressed: starts dragging the current target under the active constraint
         * (free when none is chosen, a ring the eye can see for rotation, uniform for scale).
         *
         * @return whether a drag began
         */
        public boolean start() {
            stop();
            Target t = target();
            Vector3f o = new Vector3f();
            Vector3f d = new Vector3f();
            if (t == Target.NONE || !viewRay(o, d)) return false;
            MoveType type = moveType;
            if (t == Target.EVENT) {
                type = MoveType.EVENT_PATH;
            } else if (mode == Mode.ROTATE) {
                Vector3f rot = activeGizmoRot();
                if (rot == null) return false;
                startValue.set(rot);
                if (type != MoveType.RX && type != MoveType.RY && type != MoveType.RZ) {
                    // No ring chosen: yaw, unless the eye is nearly level with its ring; then the
                    // upright ring that faces the eye most.
                    type = Math.abs(d.y) >= 0.2F ? MoveType.RY : Math.abs(d.x) > Math.abs(d.z) ? MoveType.RX : MoveType.RZ;
                }
            } else if (mode == Mode.SCALE) {
                Vector3f scale = activeGizmoScale();
                if (scale == null) return false;
                startValue.set(scale);
                if (type != MoveType.SX && type != MoveType.SY && type != MoveType.SZ) type = MoveType.XYZ;
            } else if (mode == Mode.MOVE) {
                type = switch (type) {
                    case X, Y, Z, XY, XZ, YZ -> type;
                    default -> MoveType.XYZ;
                };
            } else {
                return false;
            }
            if (t != Target.EVENT) startPos.set(activeGizmoPos());
            chosen = moveType;
            moveType = type;
            target = t;
            pushed = false;
            // Where the crosshair holds the target, for the first frame to measure from.
            switch (type) {
                case X, Y, Z, SX, SY, SZ -> startParam = closestOnAxis(o, d, startPos, axis(axisIndex(type)), 0);
                case XYZ -> {
                    if (mode == Mode.SCALE) {
                        startParam = closestOnAxis(o, d, startPos, axis(1), 0);
                    } else {
                        distance = Math.max(1F, startPos.distance(o));
                        grabOffset.set(startPos).sub(new Vector3f(d).mul(distance).add(o));
                    }
                }
                case XY, XZ, YZ, RX, RY, RZ -> {
                    Vector3f hit = hitPlane(o, d, startPos, axis(axisIndex(type)));
                    if (hit == null) {
                        moveType = chosen;
                        return false;
                    }
                    startHit.set(hit);
                    lastAngle = ringAngle(hit, startPos, axisIndex(type));
                    turned = 0;
                }
                default -> {
                }
            }
            dragging = true;
            return true;
        }

        /** Ends a drag; the constraint chosen before it is active again. */
        public void stop() {
            if (!dragging) return;
            dragging = false;
            moveType = chosen;
            target = Target.NONE;
        }

        /** Scroll while dragging freely: pulls the target nearer or pushes it away. */
        public boolean pull(double delta) {
            if (!dragging || moveType != MoveType.XYZ || mode != Mode.MOVE) return false;
            distance = Math.max(1F, distance + (float) delta * 0.5F);
            return true;
        }

        private void update() {
            if (!dragging) return;
            Vector3f o = new Vector3f();
            Vector3f d = new Vector3f();
            // The held thing may have gone (undo, deletion, another selection).
            if (target() != target || !viewRay(o, d)) {
                stop();
                return;
            }
            if (moveType == MoveType.EVENT_PATH) {
                dragEvent(o, d);
                return;
            }
            int i = axisIndex(moveType);
            switch (moveType) {
                case X, Y, Z -> {
                    float s = closestOnAxis(o, d, startPos, axis(i), startParam);
                    moveTo(new Vector3f(axis(i)).mul(s - startParam).add(startPos));
                }
                case XY, XZ, YZ -> {
                    Vector3f hit = hitPlane(o, d, startPos, axis(i));
                    if (hit != null) moveTo(hit.sub(startHit).add(startPos));
                }
                case XYZ -> {
                    if (mode == Mode.SCALE) {
                        float delta = closestOnAxis(o, d, startPos, axis(1), startParam) - startParam;
                        scaleTo(new Vector3f(startValue).add(delta, delta, delta));
                    } else {
                        moveTo(new Vector3f(d).mul(distance).add(o).add(grabOffset));
                    }
                }
                case SX, SY, SZ -> {
                    float delta = closestOnAxis(o, d, startPos, axis(i), startParam) - startParam;
                    scaleTo(new Vector3f(startValue).add(new Vector3f(axis(i)).mul(delta)));
                }
                case RX, RY, RZ -> {
                    Vector3f hit = hitPlane(o, d, startPos, axis(i));
                    if (hit == null) return;
                    float angle = ringAngle(hit, startPos, i);
                    // Summed in small steps, so turning past +-180 degrees keeps counting.
                    float step = angle - lastAngle;
                    step -= 360F * Math.round(step / 360F);
                    turned += step;
                    lastAngle = angle;
                    float snap = rotationSnap();
                    float delta = snap > 0 ? Math.round(turned / snap) * snap : turned;
                    // Pitch grows as the view turns down: against the ring's angle while the
                    // keyframe faces +Z, with it while it faces -Z.
                    if (i == 0 && Math.cos(Math.toRadians(startValue.y)) >= 0) delta = -delta;
                    rotateTo(new Vector3f(startValue).setComponent(i, startValue.get(i) + delta));
                }
                default -> {
                }
            }
        }

        /** Moves the held target to {@code pos}. */
        private void moveTo(Vector3f pos) {
            Vector3f current = activeGizmoPos();
            if (current == null || current.distanceSquared(pos) < 1.0e-10F) return;
            changing();
            switch (target) {
                case CENTER -> path.setCenter(pos.x, pos.y, pos.z, getNativeRot().y, path.isCenterSnap());
                case POINT -> {
                    if (SELECTED.control == SelectedPoint.Control.NONE) {
                        path.getPoint(SELECTED.time).setPos(pos.x, pos.y, pos.z);
                        // The handles are solved again from the new position.
                        path.updateBezier(SELECTED.time);
                    } else {
                        current.set(pos);
                    }
                }
                case ACTOR_KEYFRAME -> {
                    current.set(pos);
                    bumpActorsVersion();
                }
                default -> {
                }
            }
        }

        private void rotateTo(Vector3f rot) {
            Vector3f current = activeGizmoRot();
            if (current == null || current.equals(rot)) return;
            changing();
            current.set(rot);
            if (target == Target.ACTOR_KEYFRAME) bumpActorsVersion();
        }

        private void scaleTo(Vector3f scale) {
            Vector3f current = activeGizmoScale();
            scale.max(new Vector3f(0.01F));
            if (current == null || current.equals(scale)) return;
            changing();
            current.set(scale);
            bumpActorsVersion();
        }

        /** Slides the selected event to the free path tick nearest the crosshair. */
        private void dragEvent(Vector3f o, Vector3f d) {
            int bestTick = -1;
            float bestDist = Float.MAX_VALUE;
            Vector3f sample = new Vector3f();
            for (int tick = 0; tick <= path.getLength(); tick++) {
                if (!PathSamplingUtil.samplePosition(path, tick, sample)) continue;
                sample.sub(o);
                float along = sample.dot(d);
                if (along <= 0) continue;
                float dist = sample.lengthSquared() - along * along;
                if (dist < bestDist) {
                    bestDist = dist;
                    bestTick = tick;
                }
            }
            if (bestTick < 0 || bestTick == selectedEventTick || path.getEventPoint(bestTick) != null) return;
            changing();
            CutsceneEventPoint point = path.getEventPoint(selectedEventTick);
            // Taken out under its old tick before the tick changes, so the path never holds it twice.
            path.removeEventPoint(selectedEventTick);
            point.setTick(bestTick);
            path.putEventPoint(point);
            selectedEventTick = bestTick;
        }

        /** Pushes the drag's undo step before its first change. */
        private void changing() {
            if (!pushed) {
                EditHistory.push();
                pushed = true;
            }
        }

        /** 0, 1 or 2 for the axis or the normal of the plane or ring of a constraint. */
        private static int axisIndex(MoveType type) {
            return switch (type) {
                case X, RX, SX, YZ -> 0;
                case Y, RY, SY, XZ -> 1;
                default -> 2;
            };
        }
    }
}
