/*
 * Holds one keyframe's pose and interpolation settings and moves them to and from NBT compound
 * tags. The public constructors start every time channel at LINEAR with fresh Bezier controllers,
 * while the private constructor takes every field ready-made and serves copy() and fromNBT, which
 * then set the flags and look-at target themselves. toNBT and fromNBT use the same key names, and
 * vec3 with readVec3 pair a float list in x, y, z order. GlobalCameraPath calls these static
 * helpers when it writes and reads whole paths.
 */
package dev.pellatec.lumiera.common.animation;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * One camera pose on a path: position, rotation (x = pitch, y = yaw, z = roll, in degrees) and
 * fov, with interpolation per channel and flags for dolly zoom, roll stabilisation and a look-at
 * target. It is mutable, and getters return the live vectors and controllers; use copy() to get
 * an independent keyframe. Modelled on ActorKeyframe.
 */
public class CameraKeyframe {
    /**
     * Stored as passed, not copied, so a vector the caller keeps using stays tied to this
     * keyframe.
     */
    private final Vector3f pos;
    private final Vector3f rot;
    private float fov;
    /**
     * Chooses how the position travels along space into this keyframe; pathBezier holds its two
     * handles.
     */
    private PathInterpolator pathType;
    /**
     * Its handles are absolute positions; GlobalCameraPath.solveBezier overwrites them for BEZIER
     * keyframes from the neighbouring keyframe positions.
     */
    private final Vec3BezierController pathBezier;
    /**
     * Each of the three time channels (position, rotation, fov) has its own interpolator and
     * handle pair, written and read separately.
     */
    private TimeInterpolator posType;
    private final TimeBezierController posBezier;
    private TimeInterpolator rotType;
    private final TimeBezierController rotBezier;
    private TimeInterpolator fovType;
    private final TimeBezierController fovBezier;

    private boolean dollyZoom;
    private boolean rollStable;
    /**
     * Null means the rotation is not driven by a target.
     */
    @Nullable
    private LookAtTarget lookAtTarget;

    /**
     * What the camera keeps pointed at from this keyframe: an entity by network id or a cutscene
     * actor by id. Readers take entityId when both are set.
     */
    public record LookAtTarget(@Nullable Integer entityId, @Nullable String actorId) {
        /**
         * Each factory fills exactly one id, so the record never holds both through these paths.
         */
        public static LookAtTarget ofEntity(int entityId) {
            return new LookAtTarget(entityId, null);
        }

        public static LookAtTarget ofActor(String actorId) {
            return new LookAtTarget(null, actorId);
        }
    }

    /**
     * A new keyframe has LINEAR time channels, both path handles at (0, 0, 0) until solved, both
     * flags false and no look-at target.
     */
    public CameraKeyframe(Vector3f pos, Vector3f rot, float fov, PathInterpolator pathType) {
        this.pos = pos;
        this.rot = rot;
        this.fov = fov;
        this.pathType = pathType;
        this.posType = TimeInterpolator.LINEAR;
        this.rotType = TimeInterpolator.LINEAR;
        this.fovType = TimeInterpolator.LINEAR;

        this.pathBezier = new Vec3BezierController(new Vector3f(), new Vector3f());
        this.posBezier = new TimeBezierController();
        this.rotBezier = new TimeBezierController();
        this.fovBezier = new TimeBezierController();
    }

    public CameraKeyframe(Vector3f pos, Vector3f rot, float fov) {
        this(pos, rot, fov, PathInterpolator.LINEAR);
    }

    /**
     * Used only by copy() and fromNBT; every argument is stored as given, so callers must pass
     * objects not shared with another keyframe.
     */
    private CameraKeyframe(
            Vector3f pos,
            Vector3f rot,
            float fov,
            PathInterpolator pathType,
            Vec3BezierController pathBezier,
            TimeInterpolator posType,
            TimeBezierController posBezier,
            TimeInterpolator rotType,
            TimeBezierController rotBezier,
            TimeInterpolator fovType,
            TimeBezierController fovBezier) {
        this.pos = pos;
        this.rot = rot;
        this.fov = fov;
        this.pathType = pathType;
        this.pathBezier = pathBezier;
        this.posType = posType;
        this.posBezier = posBezier;
        this.rotType = rotType;
        this.rotBezier = rotBezier;
        this.fovType = fovType;
        this.fovBezier = fovBezier;
    }

    public Vector3f getPos() {
        return pos;
    }

    /**
     * Writes into the existing vector, so references obtained earlier from getPos see the new
     * position.
     */
    public void setPos(float x, float y, float z) {
        pos.set(x, y, z);
    }

    public Vector3f getRot() {
        return rot;
    }

    public float getFov() {
        return fov;
    }

    public PathInterpolator getPathInterpolator() {
        return pathType;
    }

    /**
     * Changing the interpolator does not re-solve the handles; GlobalCameraPath.updateBezier does
     * that for the keyframe's tick.
     */
    public void setPathInterpolator(PathInterpolator type) {
        this.pathType = type;
    }

    public Vec3BezierController getPathBezier() {
        return pathBezier;
    }

    public TimeBezierController getPosBezier() {
        return posBezier;
    }

    public TimeBezierController getRotBezier() {
        return rotBezier;
    }

    public TimeBezierController getFovBezier() {
        return fovBezier;
    }

    public TimeInterpolator getPosTimeInterpolator() {
        return posType;
    }

    public TimeInterpolator getRotTimeInterpolator() {
        return rotType;
    }

    public TimeInterpolator getFovTimeInterpolator() {
        return fovType;
    }

    public void setPosTimeInterpolator(TimeInterpolator type) {
        this.posType = type;
    }

    public void setRotTimeInterpolator(TimeInterpolator type) {
        this.rotType = type;
    }

    public void setFovTimeInterpolator(TimeInterpolator type) {
        this.fovType = type;
    }

    public boolean isDollyZoom() { return dollyZoom; }
    public void setDollyZoom(boolean v) { this.dollyZoom = v; }
    public boolean isRollStable() { return rollStable; }
    public void setRollStable(boolean v) { this.rollStable = v; }

    @Nullable
    public LookAtTarget getLookAtTarget() { return lookAtTarget; }
    public void setLookAtTarget(@Nullable LookAtTarget target) { this.lookAtTarget = target; }

    /**
     * Deep copy: the vectors and every bezier handle are duplicated. Enum values and the
     * look-at target, which is immutable, are shared.
     */
    public CameraKeyframe copy() {
        // Each controller is rebuilt from copies of its left and right vectors, so editing the
        // copy's handles leaves this keyframe unchanged.
        CameraKeyframe c = new CameraKeyframe(
                new Vector3f(pos),
                new Vector3f(rot),
                fov,
                pathType,
                new Vec3BezierController(new Vector3f(pathBezier.getLeft()), new Vector3f(pathBezier.getRight())),
                posType,
                new TimeBezierController(new Vector2f(posBezier.getLeft()), new Vector2f(posBezier.getRight())),
                rotType,
                new TimeBezierController(new Vector2f(rotBezier.getLeft()), new Vector2f(rotBezier.getRight())),
                fovType,
                new TimeBezierController(new Vector2f(fovBezier.getLeft()), new Vector2f(fovBezier.getRight())));
        // The flags and target are not constructor parameters, so they are set on the new object
        // afterwards.
        c.dollyZoom = dollyZoom;
        c.rollStable = rollStable;
        c.lookAtTarget = lookAtTarget;
        return c;
    }

    /**
     * Interpolators are stored by index, so changing an index changes the meaning of saved tags.
     * The look-at target is written only when set, each id only when present.
     */
    static CompoundTag toNBT(CameraKeyframe k) {
        CompoundTag root = new CompoundTag();
        root.m_128365_("pos", vec3(k.pos));
        root.m_128365_("rot", vec3(k.rot));
        root.m_128350_("fov", k.fov);
        // Only the index is saved; fromIndex maps it back when reading.
        root.m_128405_("pathType", k.pathType.index);
        root.m_128405_("posType", k.posType.index);
        root.m_128405_("rotType", k.rotType.index);
        root.m_128405_("fovType", k.fovType.index);
        root.m_128365_("pathBezier", Vec3BezierController.toNBT(k.pathBezier));
        root.m_128365_("posBezier", TimeBezierController.toNBT(k.posBezier));
        root.m_128365_("rotBezier", TimeBezierController.toNBT(k.rotBezier));
        root.m_128365_("fovBezier", TimeBezierController.toNBT(k.fovBezier));
        root.m_128379_("dollyZoom", k.dollyZoom);
        root.m_128379_("rollStable", k.rollStable);
        // An absent target leaves out the whole "lookAtTarget" compound, which fromNBT reads as no
        // target.
        if (k.lookAtTarget != null) {
            CompoundTag look = new CompoundTag();
            if (k.lookAtTarget.entityId() != null) look.m_128405_("entityId", k.lookAtTarget.entityId());
            if (k.lookAtTarget.actorId() != null) look.m_128359_("actorId", k.lookAtTarget.actorId());
            root.m_128365_("lookAtTarget", look);
        }
        return root;
    }

    /**
     * Mirrors toNBT key for key; 5 is the float tag type id for the vector and handle lists.
     */
    static CameraKeyframe fromNBT(CompoundTag root) {
        CameraKeyframe k = new CameraKeyframe(
                readVec3(root, "pos"),
                readVec3(root, "rot"),
                root.m_128457_("fov"),
                PathInterpolator.fromIndex(root.m_128451_("pathType")),
                Vec3BezierController.fromNBT(root.m_128437_("pathBezier", 5)),
                TimeInterpolator.fromIndex(root.m_128451_("posType")),
                TimeBezierController.fromNBT(root.m_128437_("posBezier", 5)),
                TimeInterpolator.fromIndex(root.m_128451_("rotType")),
                TimeBezierController.fromNBT(root.m_128437_("rotBezier", 5)),
                TimeInterpolator.fromIndex(root.m_128451_("fovType")),
                TimeBezierController.fromNBT(root.m_128437_("fovBezier", 5)));
        // A missing flag reads as false, matching the constructor default.
        k.dollyZoom = root.m_128471_("dollyZoom");
        k.rollStable = root.m_128471_("rollStable");
        if (root.m_128441_("lookAtTarget")) {
            CompoundTag look = root.m_128469_("lookAtTarget");
            // entityId wins over actorId, as in the JSON form. A tag with neither sets no target.
            if (look.m_128441_("entityId")) k.lookAtTarget = LookAtTarget.ofEntity(look.m_128451_("entityId"));
            else if (look.m_128441_("actorId")) k.lookAtTarget = LookAtTarget.ofActor(look.m_128461_("actorId"));
        }
        return k;
    }

    /**
     * Written as a three-element list in x, y, z order, as in ActorKeyframe.
     */
    static ListTag vec3(Vector3f v) {
        // Package-private so GlobalCameraPath can write its centre position in the same
        // three-float form.
        ListTag list = new ListTag();
        list.add(FloatTag.m_128566_(v.x));
        list.add(FloatTag.m_128566_(v.y));
        list.add(FloatTag.m_128566_(v.z));
        return list;
    }

    /**
     * A list of the wrong type or length yields 0 for each missing component rather than an
     * exception, under the game's ListTag getters.
     */
    private static Vector3f readVec3(CompoundTag tag, String key) {
        ListTag list = tag.m_128437_(key, 5);
        return new Vector3f(list.m_128775_(0), list.m_128775_(1), list.m_128775_(2));
    }
}
