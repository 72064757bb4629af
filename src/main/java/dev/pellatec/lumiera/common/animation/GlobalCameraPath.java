package dev.pellatec.lumiera.common.animation;

import dev.pellatec.lumiera.cinematics.actor.CinematicActor;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectRBTreeMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectSortedMap;
import it.unimi.dsi.fastutil.objects.ObjectSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Vector3f;

/**
 * A camera path: keyframes and event points keyed by tick (kept in tick order), the actors of the
 * scene, the native-mode flag with its centre, and id/version/last-modifier metadata. It is the
 * camera counterpart of ActorTrack. The JSON form lives in CinematicCodec, the NBT form here.
 */
public class GlobalCameraPath {
    private final String id;
    private long version;
    @Nullable
    private UUID lastModifier;
    private boolean nativeMode;
    private final Vector3f centerPos = new Vector3f();
    /** Only y (yaw) is used. */
    private final Vector3f centerRot = new Vector3f();
    private boolean centerSnap;

    private final Int2ObjectRBTreeMap<CameraKeyframe> keyframes = new Int2ObjectRBTreeMap<>();
    private final Int2ObjectRBTreeMap<CutsceneEventPoint> eventPoints = new Int2ObjectRBTreeMap<>();
    private List<CinematicActor> actors = new ArrayList<>();

    public GlobalCameraPath(String id) {
        this(id, null);
    }

    public GlobalCameraPath(String id, @Nullable UUID lastModifier) {
        this.id = id;
        this.lastModifier = lastModifier;
    }

    // ---- metadata ----

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Nullable
    public UUID getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(@Nullable UUID lastModifier) {
        this.lastModifier = lastModifier;
    }

    public boolean isNativeMode() {
        return nativeMode;
    }

    public void setNativeMode(boolean nativeMode) {
        this.nativeMode = nativeMode;
    }

    // ---- centre (native mode) ----

    public Vector3f getCenterPos() {
        return centerPos;
    }

    /** (0, yaw, 0). */
    public Vector3f getCenterRot() {
        return centerRot;
    }

    public boolean isCenterSnap() {
        return centerSnap;
    }

    public void setCenter(float x, float y, float z, float yaw, boolean snap) {
        centerPos.set(x, y, z);
        centerRot.set(0f, yaw, 0f);
        centerSnap = snap;
    }

    // ---- keyframes ----

    /** Puts the keyframe at the tick, replacing any keyframe already there. */
    public void add(int time, CameraKeyframe point) {
        keyframes.put(time, point);
    }

    public void remove(int time) {
        keyframes.remove(time);
    }

    /**
     * Moves a keyframe, replacing any keyframe at the new tick. Does nothing if none is at the old
     * one.
     */
    public void setTime(int oldTime, int newTime) {
        if (!keyframes.containsKey(oldTime)) return;
        CameraKeyframe point = keyframes.remove(oldTime);
        keyframes.put(newTime, point);
    }

    @Nullable
    public CameraKeyframe getPoint(int time) {
        return keyframes.get(time);
    }

    /** The keyframe strictly before the tick. */
    @Nullable
    public CameraKeyframe getPrePoint(int time) {
        Map.Entry<Integer, CameraKeyframe> e = getPreEntry(time);
        return e == null ? null : e.getValue();
    }

    /** The entry with the greatest tick strictly below the given one. */
    @Nullable
    public Map.Entry<Integer, CameraKeyframe> getPreEntry(int time) {
        Int2ObjectSortedMap<CameraKeyframe> head = keyframes.headMap(time);
        return head.isEmpty() ? null : head.int2ObjectEntrySet().last();
    }

    /** The entry with the least tick strictly above the given one. */
    @Nullable
    public Map.Entry<Integer, CameraKeyframe> getNextEntry(int time) {
        if (time == Integer.MAX_VALUE) return null;
        Int2ObjectSortedMap<CameraKeyframe> tail = keyframes.tailMap(time + 1);
        return tail.isEmpty() ? null : tail.int2ObjectEntrySet().first();
    }

    /** A new list of the keyframes in tick order. */
    public ArrayList<CameraKeyframe> getPoints() {
        return new ArrayList<>(keyframes.values());
    }

    /** Live view of the tick/keyframe entries, in tick order. */
    public ObjectSet<Int2ObjectMap.Entry<CameraKeyframe>> getEntries() {
        return keyframes.int2ObjectEntrySet();
    }

    /** The last keyframe's tick, or 0 for an empty path. */
    public int getLength() {
        return keyframes.isEmpty() ? 0 : keyframes.lastIntKey();
    }

    /**
     * Re-solves the Bezier handles after the keyframe at the tick moved or changed interpolator.
     * A segment's handles depend on the positions of the keyframe before its start to the one
     * after its end, so the segments ending at the previous keyframe, this one and the two after
     * it are solved again. Only keyframes whose path interpolator is BEZIER are touched.
     */
    public void updateBezier(int time) {
        if (!keyframes.containsKey(time)) return;
        Map.Entry<Integer, CameraKeyframe> pre = getPreEntry(time);
        if (pre != null) solveBezier(pre.getKey());
        solveBezier(time);
        Map.Entry<Integer, CameraKeyframe> next = getNextEntry(time);
        if (next != null) {
            solveBezier(next.getKey());
            Map.Entry<Integer, CameraKeyframe> nextNext = getNextEntry(next.getKey());
            if (nextNext != null) solveBezier(nextNext.getKey());
        }
    }

    /**
     * Unwraps yaw and roll so each keyframe turns less than 180 degrees from the previous one (for
     * example 170 then -170 becomes 170 then 190), then solves the handles of every Bezier
     * keyframe from its neighbours, so the curve passes smoothly through each keyframe.
     */
    public void autoSmoothAndFixJumps() {
        Vector3f prev = null;
        for (CameraKeyframe k : keyframes.values()) {
            Vector3f rot = k.getRot();
            if (prev != null) {
                rot.y = prev.y + Mth.m_14177_(rot.y - prev.y);
                rot.z = prev.z + Mth.m_14177_(rot.z - prev.z);
            }
            prev = rot;
        }
        for (int time : keyframes.keySet()) {
            solveBezier(time);
        }
    }

    /**
     * Handles that make the Bezier segment ending at this keyframe match a uniform Catmull-Rom
     * spline through the neighbours: left = p1 + (p2 - p0) / 6, right = p2 - (p3 - p1) / 6. At
     * the ends of the path the segment's own end stands in for the missing neighbour. The first
     * keyframe has no incoming segment and is left alone.
     */
    private void solveBezier(int time) {
        CameraKeyframe k = keyframes.get(time);
        if (k == null || k.getPathInterpolator() != PathInterpolator.BEZIER) return;
        Map.Entry<Integer, CameraKeyframe> pre = getPreEntry(time);
        if (pre == null) return;
        Map.Entry<Integer, CameraKeyframe> prePre = getPreEntry(pre.getKey());
        Map.Entry<Integer, CameraKeyframe> next = getNextEntry(time);
        Vector3f p1 = pre.getValue().getPos();
        Vector3f p2 = k.getPos();
        Vector3f p0 = prePre == null ? p1 : prePre.getValue().getPos();
        Vector3f p3 = next == null ? p2 : next.getValue().getPos();
        k.getPathBezier().getLeft().set(p2).sub(p0).div(6f).add(p1);
        k.getPathBezier().getRight().set(p3).sub(p1).div(-6f).add(p2);
    }

    // ---- event points ----

    /** Live view of the event points, in tick order. */
    public Collection<CutsceneEventPoint> getEventPoints() {
        return eventPoints.values();
    }

    @Nullable
    public CutsceneEventPoint getEventPoint(int tick) {
        return eventPoints.get(tick);
    }

    /** Negative ticks are clamped to 0, as CutsceneEventPoint clamps its own tick. */
    public CutsceneEventPoint getOrCreateEventPoint(int tick) {
        int key = Math.max(0, tick);
        CutsceneEventPoint point = eventPoints.get(key);
        if (point == null) {
            point = new CutsceneEventPoint(key);
            eventPoints.put(key, point);
        }
        return point;
    }

    /** Stored under the point's own tick, replacing any point already there. */
    public void putEventPoint(CutsceneEventPoint point) {
        eventPoints.put(point.getTick(), point);
    }

    public void removeEventPoint(int tick) {
        eventPoints.remove(tick);
    }

    // ---- actors ----

    /** The live list. */
    public List<CinematicActor> getActors() {
        return actors;
    }

    /** Keeps a copy of the list; the actors themselves are shared. */
    public void setActors(List<CinematicActor> actors) {
        this.actors = new ArrayList<>(actors);
    }

    // ---- transforms (each returns a new path) ----

    /**
     * A copy under another id, with every keyframe and event point copied and the metadata,
     * centre and actor list carried over. The actors themselves are shared.
     */
    public GlobalCameraPath resetID(String newId) {
        GlobalCameraPath out = new GlobalCameraPath(newId, lastModifier);
        copyMetaTo(out);
        out.centerPos.set(centerPos);
        out.centerRot.set(centerRot);
        for (Int2ObjectMap.Entry<CameraKeyframe> e : keyframes.int2ObjectEntrySet()) {
            out.keyframes.put(e.getIntKey(), e.getValue().copy());
        }
        return out;
    }

    /**
     * Native to world: a copy whose keyframe positions, Bezier handles and centre are rotated by
     * the yaw about the origin and then offset by {@code origin}, with the yaw added to each
     * rotation, as ActorTrack.fromNative does. Actors keep their own coordinates; ActorStage places
     * them from the same origin and yaw.
     */
    public GlobalCameraPath fromNative(Vector3f origin, float yaw) {
        Matrix3f matrix = new Matrix3f().rotateY((360.0f - yaw) * ((float) Math.PI / 180f));
        return transformed(matrix, new Vector3f(), origin, yaw);
    }

    /**
     * World to native, the inverse of fromNative: positions, handles and centre are taken relative
     * to {@code center} and turned back by the yaw, and the yaw is taken off each rotation. Called
     * with the path's own centre, that centre ends up at the origin.
     */
    public GlobalCameraPath toNative(Vector3f center, float yaw) {
        Matrix3f matrix = new Matrix3f().rotateY((yaw - 360.0f) * ((float) Math.PI / 180f));
        return transformed(matrix, new Vector3f(center).negate(), new Vector3f(), -yaw);
    }

    /** Every point p becomes matrix * (p + before) + after, and yawDelta is added to each yaw. */
    private GlobalCameraPath transformed(Matrix3f matrix, Vector3f before, Vector3f after, float yawDelta) {
        GlobalCameraPath out = new GlobalCameraPath(id, lastModifier);
        copyMetaTo(out);
        out.centerPos.set(centerPos).add(before).mul(matrix).add(after);
        out.centerRot.set(centerRot).add(0f, yawDelta, 0f);
        for (Int2ObjectMap.Entry<CameraKeyframe> e : keyframes.int2ObjectEntrySet()) {
            CameraKeyframe k = e.getValue().copy();
            k.getPos().add(before).mul(matrix).add(after);
            k.getPathBezier().getLeft().add(before).mul(matrix).add(after);
            k.getPathBezier().getRight().add(before).mul(matrix).add(after);
            k.getRot().add(0f, yawDelta, 0f);
            out.keyframes.put(e.getIntKey(), k);
        }
        return out;
    }

    /** Version, native flag, centre snap, event points (copied) and the actor list. */
    private void copyMetaTo(GlobalCameraPath out) {
        out.version = version;
        out.nativeMode = nativeMode;
        out.centerSnap = centerSnap;
        for (CutsceneEventPoint p : eventPoints.values()) {
            out.eventPoints.put(p.getTick(), p.copy());
        }
        out.actors = new ArrayList<>(actors);
    }

    // ---- NBT ----

    /**
     * The keys "id", "version" and "lastModifier" are also read by GlobalCameraPathInfo.
     * lastModifier is written only when set.
     */
    public static CompoundTag toNBT(GlobalCameraPath path) {
        CompoundTag root = new CompoundTag();
        root.m_128359_("id", path.id);
        root.m_128356_("version", path.version);
        if (path.lastModifier != null) root.m_128362_("lastModifier", path.lastModifier);
        root.m_128379_("nativeMode", path.nativeMode);

        root.m_128365_("centerPos", CameraKeyframe.vec3(path.centerPos));
        root.m_128350_("centerYaw", path.centerRot.y);
        root.m_128379_("centerSnap", path.centerSnap);

        ListTag points = new ListTag();
        for (Int2ObjectMap.Entry<CameraKeyframe> e : path.keyframes.int2ObjectEntrySet()) {
            CompoundTag point = new CompoundTag();
            point.m_128405_("time", e.getIntKey());
            point.m_128365_("keyframe", CameraKeyframe.toNBT(e.getValue()));
            points.add(point);
        }
        root.m_128365_("keyframes", points);

        ListTag events = new ListTag();
        for (CutsceneEventPoint p : path.eventPoints.values()) events.add(p.toNBT());
        root.m_128365_("events", events);

        ListTag actors = new ListTag();
        for (CinematicActor a : path.actors) actors.add(a.toNBT());
        root.m_128365_("actors", actors);
        return root;
    }

    public static GlobalCameraPath fromNBT(CompoundTag root) {
        GlobalCameraPath path = new GlobalCameraPath(root.m_128461_("id"),
                root.m_128441_("lastModifier") ? root.m_128342_("lastModifier") : null);
        path.version = root.m_128454_("version");
        path.nativeMode = root.m_128471_("nativeMode");

        ListTag center = root.m_128437_("centerPos", 5);
        path.setCenter(center.m_128775_(0), center.m_128775_(1), center.m_128775_(2),
                root.m_128457_("centerYaw"), root.m_128471_("centerSnap"));

        // 10 is the compound tag type id.
        ListTag points = root.m_128437_("keyframes", 10);
        for (int i = 0; i < points.size(); i++) {
            CompoundTag point = points.m_128728_(i);
            path.add(point.m_128451_("time"), CameraKeyframe.fromNBT(point.m_128469_("keyframe")));
        }

        ListTag events = root.m_128437_("events", 10);
        for (int i = 0; i < events.size(); i++) {
            path.putEventPoint(CutsceneEventPoint.fromNBT(events.m_128728_(i)));
        }

        ListTag actors = root.m_128437_("actors", 10);
        for (int i = 0; i < actors.size(); i++) {
            path.actors.add(CinematicActor.fromNBT(actors.m_128728_(i)));
        }
        return path;
    }
}
