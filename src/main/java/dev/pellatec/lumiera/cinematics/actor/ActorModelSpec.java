/*
 * Describes the model an actor is shown with: a kind, an id string, an item count, and optional
 * block or particle data. Static factories build each kind, and copy, NBT and JSON methods copy
 * the spec or convert it. The NBT form stores the kind by its fixed index, while the JSON form
 * stores its lowercase name.
 */
package dev.pellatec.lumiera.cinematics.actor;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

public final class ActorModelSpec {

	public enum Kind {
		ENTITY(0),
		ITEM(1),
		BLOCK(2),
		ARMOR_STAND(3),
		PLAYER(4),
		PARTICLE(5);

		/**
		 * These explicit indices are what NBT stores, so they must stay unchanged even if
		 * constants are reordered.
		 */
		public final int index;

		Kind(int index) {
			this.index = index;
		}

		/**
		 * Any unknown index falls back to ENTITY.
		 */
		public static Kind fromIndex(int index) {
			for (Kind k : values()) {
				if (k.index == index) return k;
			}
			return ENTITY;
		}
	}

	public final Kind kind;
	public final String id;
	public final int count;

	/**
	 * The block and particle fields are public and mutable, unlike the final kind, id and count.
	 */
	@Nullable
	public BlockActorData block;

	@Nullable
	public ParticleActorData particle;

	public ActorModelSpec(Kind kind, String id, int count) {
		this.kind = kind;
		this.id = id == null ? "" : id;
		// The count is clamped to at least 1, so a JSON count of 0 or of -3 both become 1.
		this.count = Math.max(1, count);
	}

	public static ActorModelSpec entity(String entityTypeId) {
		return new ActorModelSpec(Kind.ENTITY, entityTypeId, 1);
	}

	public static ActorModelSpec item(String itemId, int count) {
		return new ActorModelSpec(Kind.ITEM, itemId, count);
	}

	public static ActorModelSpec block(String blockId) {
		return new ActorModelSpec(Kind.BLOCK, blockId, 1);
	}

	public static ActorModelSpec armorStand() {
		return new ActorModelSpec(Kind.ARMOR_STAND, "", 1);
	}

	public static ActorModelSpec player(String username) {
		return new ActorModelSpec(Kind.PLAYER, username == null ? "" : username, 1);
	}

	/**
	 * Only the particle factory attaches default data when it builds the spec.
	 */
	public static ActorModelSpec particle() {
		ActorModelSpec spec = new ActorModelSpec(Kind.PARTICLE, "", 1);
		spec.particle = new ParticleActorData();
		return spec;
	}

	/**
	 * The block and particle data are copied through their own copy methods, so the copy can be
	 * edited on its own.
	 */
	public ActorModelSpec copy() {
		ActorModelSpec c = new ActorModelSpec(kind, id, count);
		c.block = block == null ? null : block.copy();
		c.particle = particle == null ? null : particle.copy();
		return c;
	}

	public CompoundTag toNBT() {
		CompoundTag tag = new CompoundTag();
		tag.m_128405_("kind", kind.index);
		tag.m_128359_("id", id);
		tag.m_128405_("count", count);
		if (block != null) tag.m_128365_("block", block.toNBT());
		if (particle != null) tag.m_128365_("particle", particle.toNBT());
		return tag;
	}

	public static ActorModelSpec fromNBT(CompoundTag tag) {
		ActorModelSpec spec = new ActorModelSpec(
				Kind.fromIndex(tag.m_128451_("kind")),
				tag.m_128461_("id"),
				tag.m_128451_("count"));
		if (tag.m_128441_("block")) {
			spec.block = BlockActorData.fromNBT(tag.m_128469_("block"));
		}
		if (tag.m_128441_("particle")) {
			spec.particle = ParticleActorData.fromNBT(tag.m_128469_("particle"));
		}
		return spec;
	}

	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("kind", kind.name().toLowerCase(Locale.ROOT));
		o.addProperty("id", id);
		// The count is written only for items whose count is not 1. Readers that find no count use
		// 1, so the value still comes back the same.
		if (kind == Kind.ITEM && count != 1) {
			o.addProperty("count", count);
		}
		// Empty block data is left out of the JSON.
		if (block != null && !block.isEmpty()) {
			o.add("block", block.toJson());
		}
		if (particle != null) {
			o.add("particle", particle.toJson());
		}
		return o;
	}

	public static ActorModelSpec fromJson(JsonObject o) {
		String kindStr = o.has("kind") ? o.get("kind").getAsString() : "entity";
		// Both "armor_stand" and "armorstand" are accepted. toJson writes "armor_stand". Unknown
		// or missing kinds become ENTITY.
		Kind resolvedKind = switch (kindStr.toLowerCase(Locale.ROOT)) {
			case "item" -> Kind.ITEM;
			case "block" -> Kind.BLOCK;
			case "armor_stand", "armorstand" -> Kind.ARMOR_STAND;
			case "player" -> Kind.PLAYER;
			case "particle" -> Kind.PARTICLE;
			default -> Kind.ENTITY;
		};
		String id = o.has("id") ? o.get("id").getAsString() : "";
		int count = o.has("count") ? o.get("count").getAsInt() : 1;
		ActorModelSpec spec = new ActorModelSpec(resolvedKind, id, count);
		if (o.has("block")) {
			spec.block = BlockActorData.fromJson(o.getAsJsonObject("block"));
		}
		// A particle spec with no particle object still gets default data here, the same as the
		// particle factory gives it.
		if (o.has("particle")) {
			spec.particle = ParticleActorData.fromJson(o.getAsJsonObject("particle"));
		} else if (resolvedKind == Kind.PARTICLE) {
			spec.particle = new ParticleActorData();
		}
		return spec;
	}
}
