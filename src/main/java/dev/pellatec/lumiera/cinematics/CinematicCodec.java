/*
 * Converts a GlobalCameraPath to and from a Gson JsonObject. write emits the schema and path ids
 * and the native-mode flag, plus a center block only in native mode. It then writes the version
 * and last modifier, the keyframes sorted by tick, the events flattened from every event point,
 * and the actors. read rebuilds a fresh path from the same keys, using defaults for most optional
 * fields. Interpolators are stored as lowercase names from pathName and timeName and parsed back
 * by parsePath and parseTime, which are public and accept looser spellings. Event and actor bodies
 * are delegated to CutsceneEventJson and CinematicActor.
 */
package dev.pellatec.lumiera.cinematics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventJson;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.CutsceneEventPoint;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.TimeInterpolator;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Shared JSON codec for {@link GlobalCameraPath}.
 *
 * Round-trips: native-mode geometry (pos/yaw/snap), the nativeMode flag, the
 * path version, the last-modifier UUID, keyframes, events and actors.
 */
public final class CinematicCodec {

    /**
     * Written as schemaVersion at the top of every document that write produces.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Sentinel used when {@link GlobalCameraPath#getLastModifier()} is null. */
    private static final String NIL_UUID = "00000000-0000-0000-0000-000000000000";

    /**
     * Only static methods; no instances.
     */
    private CinematicCodec() {}

    /**
     * Builds a new JsonObject from the path's current state and only reads the path. Center,
     * bezier handles, flags and look-at targets are emitted only when they carry information, so
     * read must supply a default for each of them.
     */
    public static JsonObject write(final GlobalCameraPath path) {
        final JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", SCHEMA_VERSION);
        root.addProperty("id", path.getId());
        root.addProperty("nativeMode", path.isNativeMode());

        if (path.isNativeMode()) {
            final JsonObject center = new JsonObject();
            final Vector3f p = path.getCenterPos();
            center.addProperty("x", p.x);
            center.addProperty("y", p.y);
            center.addProperty("z", p.z);
            center.addProperty("yaw", path.getCenterRot().y);
            center.addProperty("snap", path.isCenterSnap());
            root.add("center", center);
        }

        // lastModifier is always written; a null modifier becomes the NIL_UUID string rather than
        // being omitted.
        root.addProperty("version", path.getVersion());
        final UUID last = path.getLastModifier();
        root.addProperty("lastModifier", last == null ? NIL_UUID : last.toString());

        // Sorts the map entries by tick so the keyframes array is ascending in time whatever order
        // the map iterates in; for example, ticks 40, 0, 20 are written as 0, 20, 40.
        final List<Int2ObjectMap.Entry<CameraKeyframe>> entries = new ArrayList<>();
        for (Int2ObjectMap.Entry<CameraKeyframe> e : path.getEntries()) entries.add(e);
        entries.sort(Comparator.comparingInt(Int2ObjectMap.Entry::getIntKey));

        final JsonArray keyframes = new JsonArray();
        for (Int2ObjectMap.Entry<CameraKeyframe> e : entries) {
            final CameraKeyframe kf = e.getValue();
            final JsonObject k = new JsonObject();
            k.addProperty("time", e.getIntKey());
            k.add("pos", posObj(kf.getPos()));
            k.add("rot", rotObj(kf.getRot()));
            k.addProperty("fov", kf.getFov());
            k.addProperty("pathType", pathName(kf.getPathInterpolator()));
            k.addProperty("posTime", timeName(kf.getPosTimeInterpolator()));
            k.addProperty("rotTime", timeName(kf.getRotTimeInterpolator()));
            k.addProperty("fovTime", timeName(kf.getFovTimeInterpolator()));
            // Handle blocks are written only for channels whose interpolator is BEZIER, so handles
            // stored on other channels are not in the output. Path handles are 3D points and
            // timing handles are 2D pairs.
            if (kf.getPathInterpolator() == PathInterpolator.BEZIER) {
                final JsonObject bez = new JsonObject();
                bez.add("left", vec3Arr(kf.getPathBezier().getLeft()));
                bez.add("right", vec3Arr(kf.getPathBezier().getRight()));
                k.add("pathBezier", bez);
            }
            if (kf.getPosTimeInterpolator() == TimeInterpolator.BEZIER)
                k.add("posBezier", bez2(kf.getPosBezier().getLeft(), kf.getPosBezier().getRight()));
            if (kf.getRotTimeInterpolator() == TimeInterpolator.BEZIER)
                k.add("rotBezier", bez2(kf.getRotBezier().getLeft(), kf.getRotBezier().getRight()));
            if (kf.getFovTimeInterpolator() == TimeInterpolator.BEZIER)
                k.add("fovBezier", bez2(kf.getFovBezier().getLeft(), kf.getFovBezier().getRight()));
            // Both flags are written only when true; read keeps the keyframe's default when the
            // key is absent.
            if (kf.isDollyZoom()) k.addProperty("dollyZoom", true);
            if (kf.isRollStable()) k.addProperty("rollStable", true);
            // A target may carry an entity id, an actor id or both, and each is written only when
            // non-null; read prefers entityId when both are present.
            final CameraKeyframe.LookAtTarget lat = kf.getLookAtTarget();
            if (lat != null) {
                final JsonObject la = new JsonObject();
                if (lat.entityId() != null) la.addProperty("entityId", lat.entityId());
                if (lat.actorId() != null) la.addProperty("actorId", lat.actorId());
                k.add("lookAtTarget", la);
            }
            keyframes.add(k);
        }
        root.add("keyframes", keyframes);

        // Events from all event points go into one flat array; read regroups them through
        // getOrCreateEventPoint using each event's tick.
        final JsonArray events = new JsonArray();
        for (final CutsceneEventPoint point : path.getEventPoints()) {
            for (final CutsceneEvent event : point.getEvents()) {
                events.add(CutsceneEventJson.write(event));
            }
        }
        root.add("events", events);

        // Each actor serialises itself, in the order getActors returns.
        final JsonArray actors = new JsonArray();
        for (final CinematicActor a : path.getActors()) actors.add(a.toJson());
        root.add("actors", actors);
        return root;
    }

    /**
     * Creates a new GlobalCameraPath, passing null as the second constructor argument, and fills
     * it from root. Optional keys fall back to defaults. A keyframe missing time, pos, rot or fov,
     * or a center missing x, y or z, makes Gson's get return null, and the call throws instead of
     * returning a path.
     */
    public static GlobalCameraPath read(final JsonObject root) {
        final String id = root.has("id") ? root.get("id").getAsString() : "";
        final GlobalCameraPath path = new GlobalCameraPath(id, null);

        // nativeMode defaults to false. The center block is applied whenever present, even when
        // nativeMode is false; yaw defaults to 0 and snap to false.
        path.setNativeMode(root.has("nativeMode") && root.get("nativeMode").getAsBoolean());
        if (root.has("center")) {
            final JsonObject c = root.getAsJsonObject("center");
            path.setCenter(c.get("x").getAsFloat(), c.get("y").getAsFloat(), c.get("z").getAsFloat(),
                    c.has("yaw") ? c.get("yaw").getAsFloat() : 0f,
                    c.has("snap") && c.get("snap").getAsBoolean());
        }
        // version is set only when the key exists.
        if (root.has("version")) path.setVersion(root.get("version").getAsLong());
        if (root.has("lastModifier")) {
            try {
                path.setLastModifier(UUID.fromString(root.get("lastModifier").getAsString()));
            } catch (IllegalArgumentException ignored) {
                // Corrupt value — leave the last modifier unset.
            }
        }

        if (root.has("keyframes")) {
            for (JsonElement el : root.getAsJsonArray("keyframes")) {
                final JsonObject k = el.getAsJsonObject();
                // Each keyframe is added under its own time via path.add, so the array does not
                // have to be sorted.
                final int time = k.get("time").getAsInt();
                final CameraKeyframe kf = new CameraKeyframe(
                        readPos(k.getAsJsonObject("pos")),
                        readRot(k.getAsJsonObject("rot")),
                        k.get("fov").getAsFloat()
                );
                // An absent or unrecognised interpolator name resolves to LINEAR.
                kf.setPathInterpolator(parsePath(str(k, "pathType")));
                kf.setPosTimeInterpolator(parseTime(str(k, "posTime")));
                kf.setRotTimeInterpolator(parseTime(str(k, "rotTime")));
                kf.setFovTimeInterpolator(parseTime(str(k, "fovTime")));

                // Handle blocks are applied whenever present, regardless of the interpolator just
                // set. The arrays need at least three numbers for the path and two for timing.
                if (k.has("pathBezier")) {
                    final JsonObject b = k.getAsJsonObject("pathBezier");
                    final Vector3f l = readVec3(b.getAsJsonArray("left"));
                    final Vector3f r = readVec3(b.getAsJsonArray("right"));
                    kf.getPathBezier().setLeft(l.x, l.y, l.z);
                    kf.getPathBezier().setRight(r.x, r.y, r.z);
                }
                // The last argument picks the channel in applyBez2: 0 for position, 1 for
                // rotation, 2 for field of view.
                if (k.has("posBezier")) applyBez2(k.getAsJsonObject("posBezier"), kf, 0);
                if (k.has("rotBezier")) applyBez2(k.getAsJsonObject("rotBezier"), kf, 1);
                if (k.has("fovBezier")) applyBez2(k.getAsJsonObject("fovBezier"), kf, 2);
                if (k.has("dollyZoom")) kf.setDollyZoom(k.get("dollyZoom").getAsBoolean());
                if (k.has("rollStable")) kf.setRollStable(k.get("rollStable").getAsBoolean());
                // Only one target is set: entityId wins over actorId, and a block with neither key
                // leaves the target unset.
                if (k.has("lookAtTarget")) {
                    final JsonObject la = k.getAsJsonObject("lookAtTarget");
                    if (la.has("entityId"))
                        kf.setLookAtTarget(CameraKeyframe.LookAtTarget.ofEntity(la.get("entityId").getAsInt()));
                    else if (la.has("actorId"))
                        kf.setLookAtTarget(CameraKeyframe.LookAtTarget.ofActor(la.get("actorId").getAsString()));
                }
                path.add(time, kf);
            }
        }

        // Each event is read with its own tick, which defaults to 0. Events the reader returns as
        // null are skipped instead of failing the load.
        if (root.has("events")) {
            for (final JsonElement ev : root.getAsJsonArray("events")) {
                final JsonObject e = ev.getAsJsonObject();
                final int tick = e.has("tick") ? e.get("tick").getAsInt() : 0;
                final CutsceneEvent event = CutsceneEventJson.read(e, tick);
                if (event != null) path.getOrCreateEventPoint(tick).addEvent(event);
            }
        }

        // Actors are replaced only when actors is an array, and non-object elements are skipped. A
        // missing key leaves the actor list as the constructor made it.
        if (root.has("actors") && root.get("actors").isJsonArray()) {
            final List<CinematicActor> actors = new ArrayList<>();
            for (final JsonElement el : root.getAsJsonArray("actors")) {
                if (el.isJsonObject()) actors.add(CinematicActor.fromJson(el.getAsJsonObject()));
            }
            path.setActors(actors);
        }
        return path;
    }

    /** channel: 0=pos, 1=rot, 2=fov */
    private static void applyBez2(final JsonObject o, final CameraKeyframe kf, final int which) {
        final Vector2f l = readVec2(o.getAsJsonArray("left"));
        final Vector2f r = readVec2(o.getAsJsonArray("right"));
        // Any channel value other than 0 or 1 writes the field-of-view handles, so 2 and any
        // out-of-range value behave the same.
        switch (which) {
            case 0 -> {
                kf.getPosBezier().setLeft(l.x, l.y);
                kf.getPosBezier().setRight(r.x, r.y);
            }
            case 1 -> {
                kf.getRotBezier().setLeft(l.x, l.y);
                kf.getRotBezier().setRight(r.x, r.y);
            }
            default -> {
                kf.getFovBezier().setLeft(l.x, l.y);
                kf.getFovBezier().setRight(r.x, r.y);
            }
        }
    }

    /**
     * Writes a position under the keys x, y and z; readPos reads those same keys back.
     */
    private static JsonObject posObj(final Vector3f v) {
        final JsonObject o = new JsonObject();
        o.addProperty("x", v.x);
        o.addProperty("y", v.y);
        o.addProperty("z", v.z);
        return o;
    }

    /**
     * Stores x as pitch, y as yaw and z as roll; readRot must keep the same mapping, or stored
     * rotations load into the wrong axes.
     */
    private static JsonObject rotObj(final Vector3f v) {
        final JsonObject o = new JsonObject();
        o.addProperty("pitch", v.x);
        o.addProperty("yaw", v.y);
        o.addProperty("roll", v.z);
        return o;
    }

    private static Vector3f readPos(final JsonObject o) {
        return new Vector3f(o.get("x").getAsFloat(), o.get("y").getAsFloat(), o.get("z").getAsFloat());
    }

    private static Vector3f readRot(final JsonObject o) {
        return new Vector3f(o.get("pitch").getAsFloat(), o.get("yaw").getAsFloat(), o.get("roll").getAsFloat());
    }

    /**
     * Handles use positional arrays instead of keyed objects, [x, y, z] here and [x, y] in bez2,
     * and readVec3 and readVec2 read them back by index.
     */
    private static JsonArray vec3Arr(final Vector3f v) {
        final JsonArray a = new JsonArray();
        a.add(v.x);
        a.add(v.y);
        a.add(v.z);
        return a;
    }

    private static JsonObject bez2(final Vector2f left, final Vector2f right) {
        final JsonObject o = new JsonObject();
        final JsonArray l = new JsonArray();
        l.add(left.x);
        l.add(left.y);
        final JsonArray r = new JsonArray();
        r.add(right.x);
        r.add(right.y);
        o.add("left", l);
        o.add("right", r);
        return o;
    }

    /**
     * Extra elements are ignored; an array with fewer than three elements throws
     * IndexOutOfBoundsException.
     */
    private static Vector3f readVec3(final JsonArray a) {
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    private static Vector2f readVec2(final JsonArray a) {
        return new Vector2f(a.get(0).getAsFloat(), a.get(1).getAsFloat());
    }

    /**
     * A missing key yields a blank string, which parsePath and parseTime both map to LINEAR.
     */
    private static String str(final JsonObject o, final String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /**
     * The switch has no default, so it must list every PathInterpolator constant; a new constant
     * stops compilation until it gets a name here. Each name must stay one that parsePath accepts.
     */
    private static String pathName(final PathInterpolator i) {
        return switch (i) {
            case LINEAR -> "linear";
            case SMOOTH -> "smooth";
            case BEZIER -> "bezier";
            case STEP -> "step";
            case COSINE -> "cosine";
            case CATMULL_UNIFORM -> "catmull_uniform";
            case CATMULL_CENTRIPETAL -> "catmull_centripetal";
            case CATMULL_CHORDAL -> "catmull_chordal";
        };
    }

    /**
     * Only BEZIER gets its own name; every other timing interpolator is written as linear.
     */
    private static String timeName(final TimeInterpolator i) {
        return i == TimeInterpolator.BEZIER ? "bezier" : "linear";
    }

    /**
     * Inverse of pathName that also accepts looser input. The input is lower-cased, hyphens become
     * underscores and spaces are removed before matching. For example, Catmull-Rom becomes
     * catmull_rom and maps to CATMULL_CENTRIPETAL, as do catmullrom and catmull_centripetal. Null,
     * blank and unknown names give LINEAR.
     */
    public static PathInterpolator parsePath(final String raw) {
        if (raw == null || raw.isBlank()) return PathInterpolator.LINEAR;
        return switch (raw.toLowerCase(Locale.ROOT).replace("-", "_").replace(" ", "")) {
            case "smooth" -> PathInterpolator.SMOOTH;
            case "bezier" -> PathInterpolator.BEZIER;
            case "step" -> PathInterpolator.STEP;
            case "cosine" -> PathInterpolator.COSINE;
            case "catmull_uniform" -> PathInterpolator.CATMULL_UNIFORM;
            case "catmull_centripetal", "catmullrom", "catmull_rom" ->
                    PathInterpolator.CATMULL_CENTRIPETAL;
            case "catmull_chordal" -> PathInterpolator.CATMULL_CHORDAL;
            default -> PathInterpolator.LINEAR;
        };
    }

    /**
     * Case-insensitive; null or any text other than bezier gives LINEAR.
     */
    public static TimeInterpolator parseTime(final String raw) {
        return "bezier".equalsIgnoreCase(raw) ? TimeInterpolator.BEZIER : TimeInterpolator.LINEAR;
    }
}
