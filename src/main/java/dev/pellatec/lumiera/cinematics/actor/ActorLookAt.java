/*
 * Describes what an actor looks at: nothing, a fixed point, the camera, the anchor, the player, or
 * another actor named by its id. NBT stores every field no matter the kind, while JSON stores only
 * the field that the kind uses. Both readers fall back to NONE when the kind string is not
 * recognized.
 */
package dev.pellatec.lumiera.cinematics.actor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.nbt.CompoundTag;

import org.joml.Vector3f;

public final class ActorLookAt {

	public enum Kind {
		NONE,
		POINT,
		CAMERA,
		ANCHOR,
		PLAYER,
		ACTOR
	}

	/**
	 * Shared instance whose point is a mutable vector, so code that needs its own point should
	 * take copy().
	 */
	public static final ActorLookAt NONE = new ActorLookAt(Kind.NONE, new Vector3f(), "");

	public final Kind kind;

	public final Vector3f point;

	public final String actorId;

	public ActorLookAt(Kind kind, Vector3f point, String actorId) {
		this.kind = kind;
		this.point = point;
		// A null actor id is stored as an empty string.
		this.actorId = actorId == null ? "" : actorId;
	}

	public ActorLookAt copy() {
		return new ActorLookAt(kind, new Vector3f(point), actorId);
	}

	public CompoundTag toNBT() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("kind", kind.name());
		tag.m_128350_("x", point.x);
		tag.m_128350_("y", point.y);
		tag.m_128350_("z", point.z);
		tag.m_128359_("actorId", actorId);
		return tag;
	}

	public static ActorLookAt fromNBT(CompoundTag tag) {
		Kind kind;
		try {
			// valueOf throws for any string that is not an exact constant name, and that includes
			// an empty one, so such data falls back to NONE.
			kind = Kind.valueOf(tag.m_128461_("kind"));
		} catch (IllegalArgumentException e) {
			kind = Kind.NONE;
		}
		return new ActorLookAt(
				kind,
				new Vector3f(tag.m_128457_("x"), tag.m_128457_("y"), tag.m_128457_("z")),
				tag.m_128461_("actorId"));
	}

	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		// Kind names are written in lowercase, for example "point". fromJson upper-cases them
		// again before the lookup.
		o.addProperty("kind", kind.name().toLowerCase());
		if (kind == Kind.POINT) {
			JsonArray arr = new JsonArray();
			arr.add(point.x);
			arr.add(point.y);
			arr.add(point.z);
			o.add("point", arr);
		}
		if (kind == Kind.ACTOR) {
			o.addProperty("actor", actorId);
		}
		return o;
	}

	public static ActorLookAt fromJson(JsonObject o) {
		String kindStr = o.has("kind") ? o.get("kind").getAsString() : "none";
		Kind kind;
		try {
			kind = Kind.valueOf(kindStr.toUpperCase());
		} catch (IllegalArgumentException e) {
			kind = Kind.NONE;
		}

		Vector3f point = new Vector3f();
		// The point array must have at least three elements. Without a point key, the point stays
		// at the origin.
		if (o.has("point") && o.get("point").isJsonArray()) {
			JsonArray arr = o.getAsJsonArray("point");
			point.set(arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat());
		}

		String actorId = o.has("actor") ? o.get("actor").getAsString() : "";
		return new ActorLookAt(kind, point, actorId);
	}
}
