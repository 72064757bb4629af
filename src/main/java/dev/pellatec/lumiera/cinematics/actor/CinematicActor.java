/*
 * Holds one actor's timeline data: model, keyframe track, lifetime window, look-at, triggers,
 * display name and snap flag. It converts that data to and from NBT and JSON. Both readers build
 * the actor through the constructor and only then set name and snap, because the constructor takes
 * neither. The JSON writer leaves out values equal to their defaults (despawn at
 * Integer.MAX_VALUE, snap true, non-positive loop length, look-at NONE, no triggers), and fromJson
 * puts the same defaults back for absent keys. Keyframes are written and read inline by private
 * helpers.
 */
package dev.pellatec.lumiera.cinematics.actor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.pellatec.lumiera.common.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.joml.Vector3f;

/**
 * A single actor in a timed scene: model + keyframe track + look-at + trigger list, with a
 * {@code [spawnTick, despawnTick]} lifetime. Serialisable to NBT and JSON;
 * {@link #isAliveAt} is the range test for the lifetime.
 */
public final class CinematicActor {

    /**
     * Also serves as the display name whenever no explicit name is supplied, both in the
     * constructor and in both readers.
     */
    public String id;
    public String name = "";
    public ActorModelSpec model;
    public final ActorTrack track;
    public int spawnTick;
    /**
     * Integer.MAX_VALUE means the actor lasts to the end of the timeline; the JSON writer treats
     * exactly that value as "no despawn" and omits it.
     */
    public int despawnTick;
    public ActorLookAt lookAt;
    /** Whether the actor snaps to the block grid (blocks, items) or to the ground (other kinds); {@code true} by default. */
    public boolean snap = true;
    public final List<ActorTrigger> triggers;

    /**
     * The name starts out as the id. A null lookAt becomes ActorLookAt.NONE, so later code such as
     * toJson can read lookAt.kind without a null check. The triggers are copied into a new
     * ArrayList, so the field stays mutable and independent of the caller's list; the track object
     * is stored as given.
     */
    public CinematicActor(String id, ActorModelSpec model, ActorTrack track, int spawnTick,
                          int despawnTick, ActorLookAt lookAt, List<ActorTrigger> triggers) {
        this.id = id;
        this.name = id;
        this.model = model;
        this.track = track;
        this.spawnTick = spawnTick;
        this.despawnTick = despawnTick;
        this.lookAt = lookAt == null ? ActorLookAt.NONE : lookAt;
        this.triggers = new ArrayList<>(triggers);
    }

    /** A fresh actor — empty track, given model, lives the whole timeline. */
    public static CinematicActor create(String id, ActorModelSpec model) {
        // Default display name comes from the model, not the internal id.
        CinematicActor a = new CinematicActor(id, model, new ActorTrack(), 0, Integer.MAX_VALUE,
                ActorLookAt.NONE, new ArrayList<>());
        // Overrides the id-based name the constructor just set.
        a.name = ActorNames.defaultName(model);
        return a;
    }

    /** Whether this actor exists at timeline {@code tick}: {@code spawnTick <= tick <= despawnTick}. */
    public boolean isAliveAt(int tick) {
        // Both ends are inclusive: with spawnTick 10 and despawnTick 20, ticks 10 and 20 are alive
        // and 21 is not. If despawnTick is below spawnTick, no tick passes.
        return tick >= this.spawnTick && tick <= this.despawnTick;
    }

    // ---- NBT ----

    public CompoundTag toNBT() {
        // Unlike the JSON form, the NBT form writes every field, including despawnTick at
        // Integer.MAX_VALUE and a true snap. The key names here must match those read in fromNBT.
        CompoundTag root = new CompoundTag();
        root.m_128359_("id", this.id);
        root.m_128359_("name", this.name);
        root.m_128365_("model", this.model.toNBT());
        root.m_128365_("track", this.track.toNBT());
        root.m_128405_("spawnTick", this.spawnTick);
        root.m_128405_("despawnTick", this.despawnTick);
        root.m_128379_("snap", this.snap);
        root.m_128365_("lookAt", this.lookAt.toNBT());
        ListTag trig = new ListTag();
        for (ActorTrigger t : this.triggers) trig.add(t.toNBT());
        root.m_128365_("triggers", trig);
        return root;
    }

    public static CinematicActor fromNBT(CompoundTag root) {
        // The track and trigger list are decoded first because the constructor needs them as
        // arguments.
        ActorTrack track = ActorTrack.fromNBT(root.m_128469_("track"));
        List<ActorTrigger> triggers = new ArrayList<>();
        // 10 = compound tag type
        ListTag trig = root.m_128437_("triggers", 10);
        // Each list entry is read back as a compound by index and decoded by ActorTrigger.fromNBT.
        for (int i = 0; i < trig.size(); i++) triggers.add(ActorTrigger.fromNBT(trig.m_128728_(i)));
        // A tag with no despawnTick entry yields Integer.MAX_VALUE, so the actor lives to the end
        // of the timeline.
        CinematicActor a = new CinematicActor(
                root.m_128461_("id"),
                ActorModelSpec.fromNBT(root.m_128469_("model")),
                track,
                root.m_128451_("spawnTick"),
                root.m_128441_("despawnTick") ? root.m_128451_("despawnTick") : Integer.MAX_VALUE,
                ActorLookAt.fromNBT(root.m_128469_("lookAt")),
                triggers);
        // Without a stored name the id is used; the model-derived name that create gives is not
        // restored here.
        a.name = root.m_128441_("name") ? root.m_128461_("name") : a.id;
        // An absent snap entry gives true, which matches the field's default; a present one gives
        // its stored value.
        a.snap = !root.m_128441_("snap") || root.m_128471_("snap");
        return a;
    }

    // ---- JSON ----

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", this.id);
        o.addProperty("name", this.name);
        o.add("model", this.model.toJson());
        o.addProperty("spawn_tick", this.spawnTick);
        // Omitted at Integer.MAX_VALUE; fromJson restores that value when the key is absent.
        if (this.despawnTick != Integer.MAX_VALUE) o.addProperty("despawn_tick", this.despawnTick);
        if (!this.snap) o.addProperty("snap", false);
        // Only a positive loop length is written, so a zero or negative one reads back as absent.
        if (this.track.getLoopLength() > 0) o.addProperty("loop_length", this.track.getLoopLength());
        if (this.lookAt.kind != ActorLookAt.Kind.NONE) o.add("look_at", this.lookAt.toJson());

        JsonArray kfs = new JsonArray();
        // Keyframes are emitted in the iteration order of the track's map, each carrying its own
        // tick.
        for (var e : this.track.getKeyframes().entrySet()) {
            kfs.add(keyframeToJson(e.getKey(), e.getValue()));
        }
        o.add("keyframes", kfs);

        // The trigger type is written lowercased, and an empty arg is left out. fromJson turns a
        // missing arg back into "", so the round trip keeps the value.
        if (!this.triggers.isEmpty()) {
            JsonArray ts = new JsonArray();
            for (ActorTrigger t : this.triggers) {
                JsonObject to = new JsonObject();
                to.addProperty("tick", t.tick());
                to.addProperty("type", t.type().name().toLowerCase());
                if (!t.arg().isEmpty()) to.addProperty("arg", t.arg());
                ts.add(to);
            }
            o.add("triggers", ts);
        }
        return o;
    }

    public static CinematicActor fromJson(JsonObject o) {
        // Defaults for a sparse document: id "actor" and an armor-stand model.
        String id = o.has("id") ? o.get("id").getAsString() : "actor";
        ActorModelSpec model = o.has("model")
                ? ActorModelSpec.fromJson(o.getAsJsonObject("model"))
                : ActorModelSpec.armorStand();
        ActorTrack track = new ActorTrack();
        if (o.has("keyframes") && o.get("keyframes").isJsonArray()) {
            for (JsonElement el : o.getAsJsonArray("keyframes")) {
                JsonObject kf = el.getAsJsonObject();
                // A keyframe without a "tick" field is placed at tick 0.
                int tick = kf.has("tick") ? kf.get("tick").getAsInt() : 0;
                track.add(tick, keyframeFromJson(kf));
            }
        }
        // The loop length is set after all keyframes have been added to the track.
        if (o.has("loop_length")) track.setLoopLength(o.get("loop_length").getAsInt());

        int spawn = o.has("spawn_tick") ? o.get("spawn_tick").getAsInt() : 0;
        int despawn = o.has("despawn_tick") ? o.get("despawn_tick").getAsInt() : Integer.MAX_VALUE;
        ActorLookAt lookAt = o.has("look_at")
                ? ActorLookAt.fromJson(o.getAsJsonObject("look_at"))
                : ActorLookAt.NONE;

        List<ActorTrigger> triggers = new ArrayList<>();
        if (o.has("triggers") && o.get("triggers").isJsonArray()) {
            for (JsonElement el : o.getAsJsonArray("triggers")) {
                JsonObject to = el.getAsJsonObject();
                // A missing or unrecognised type becomes SWING via parseTriggerType.
                ActorTrigger.Type type = parseTriggerType(to.has("type") ? to.get("type").getAsString() : "swing");
                String arg = to.has("arg") ? to.get("arg").getAsString() : "";
                triggers.add(new ActorTrigger(to.get("tick").getAsInt(), type, arg));
            }
        }
        CinematicActor a = new CinematicActor(id, model, track, spawn, despawn, lookAt, triggers);
        // Name and snap follow the same fallback rules as fromNBT: the id, and true.
        a.name = o.has("name") ? o.get("name").getAsString() : id;
        a.snap = !o.has("snap") || o.get("snap").getAsBoolean();
        return a;
    }

    // ---- Keyframe (de)serialisation ----

    private static JsonObject keyframeToJson(int tick, ActorKeyframe k) {
        // Position, rotation, scale and path type are always written. The path type is lowercased
        // (LINEAR → "linear"), and parsePath uppercases it again when reading.
        JsonObject o = new JsonObject();
        o.addProperty("tick", tick);
        o.add("pos", arr(k.getPos()));
        o.add("rot", arr(k.getRot()));
        o.add("scale", arr(k.getScale()));
        o.addProperty("path_type", k.getPathInterpolator().name().toLowerCase());

        // Pose fields — emit only non-defaults to keep JSONs compact.
        if (k.getBodyYaw() != 0f) o.addProperty("body_yaw", k.getBodyYaw());
        if (k.getHeadYaw() != 0f) o.addProperty("head_yaw", k.getHeadYaw());
        if (k.getHeadPitch() != 0f) o.addProperty("head_pitch", k.getHeadPitch());
        if (k.isWalking()) o.addProperty("walking", true);
        // STANDING is the default pose, so only other poses are written, lowercased (CROUCHING →
        // "crouching").
        if (k.getPoseState() != PoseState.STANDING) o.addProperty("pose", k.getPoseState().name().toLowerCase());
        if (k.isBaby()) o.addProperty("baby", true);
        if (!k.getHeldItem().isEmpty()) o.addProperty("held_item", k.getHeldItem());
        // A null model override or block is left out entirely.
        if (k.getModelOverride() != null) o.add("model_override", k.getModelOverride().toJson());
        if (k.getBlock() != null) o.add("block", k.getBlock().toJson());
        return o;
    }

    private static ActorKeyframe keyframeFromJson(JsonObject o) {
        // Missing vectors default to zero for pos and rot and to (1, 1, 1) for scale; a missing
        // path type defaults to LINEAR.
        Vector3f pos = vec(o, "pos", new Vector3f());
        Vector3f rot = vec(o, "rot", new Vector3f());
        Vector3f scale = vec(o, "scale", new Vector3f(1f, 1f, 1f));
        PathInterpolator pathType = o.has("path_type")
                ? parsePath(o.get("path_type").getAsString())
                : PathInterpolator.LINEAR;
        ActorKeyframe k = new ActorKeyframe(pos, rot, scale, pathType);
        if (o.has("body_yaw")) k.setBodyYaw(o.get("body_yaw").getAsFloat());
        if (o.has("head_yaw")) k.setHeadYaw(o.get("head_yaw").getAsFloat());
        if (o.has("head_pitch")) k.setHeadPitch(o.get("head_pitch").getAsFloat());
        if (o.has("walking")) k.setWalking(o.get("walking").getAsBoolean());
        if (o.has("pose")) {
            // An unknown pose name is ignored, which leaves the keyframe's pose as the constructor
            // set it.
            try { k.setPoseState(PoseState.valueOf(o.get("pose").getAsString().toUpperCase())); }
            catch (IllegalArgumentException ignored) {}
        }
        if (o.has("baby")) k.setBaby(o.get("baby").getAsBoolean());
        if (o.has("held_item")) k.setHeldItem(o.get("held_item").getAsString());
        if (o.has("model_override"))
            k.setModelOverride(ActorModelSpec.fromJson(o.getAsJsonObject("model_override")));
        if (o.has("block"))
            k.setBlock(BlockActorData.fromJson(o.getAsJsonObject("block")));
        return k;
    }

    /**
     * The match is case-insensitive ("swing" → SWING), and any name with no matching constant
     * falls back to SWING.
     */
    private static ActorTrigger.Type parseTriggerType(String name) {
        try { return ActorTrigger.Type.valueOf(name.toUpperCase()); }
        catch (IllegalArgumentException e) { return ActorTrigger.Type.SWING; }
    }

    /**
     * The match is case-insensitive, and names with no matching constant fall back to LINEAR.
     */
    private static PathInterpolator parsePath(String name) {
        try { return PathInterpolator.valueOf(name.toUpperCase()); }
        catch (IllegalArgumentException e) { return PathInterpolator.LINEAR; }
    }

    private static JsonArray arr(Vector3f v) {
        JsonArray a = new JsonArray();
        a.add(v.x); a.add(v.y); a.add(v.z);
        return a;
    }

    /**
     * Only checks that the key holds an array, then reads its first three elements as x, y, z.
     * When the key is missing or not an array, the caller-supplied default instance is returned as
     * is.
     */
    private static Vector3f vec(JsonObject o, String key, Vector3f def) {
        if (o.has(key) && o.get(key).isJsonArray()) {
            JsonArray a = o.getAsJsonArray(key);
            return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
        }
        return def;
    }
}
