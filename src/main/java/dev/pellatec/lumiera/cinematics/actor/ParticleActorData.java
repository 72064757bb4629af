/*
 * Mutable settings for a particle-emitting actor, with copy and conversion to and from NBT and
 * JSON. NBT uses short keys (sx, vspread) and JSON uses snake_case ones (spread_x, vel_spread), so
 * each writer must stay paired with its reader. fromJson keeps the field initialisers for any
 * absent key. fromNBT checks presence only for the particle id and reads every numeric entry
 * directly from the tag.
 */
package dev.pellatec.lumiera.cinematics.actor;

import com.google.gson.JsonObject;

import net.minecraft.nbt.CompoundTag;

/**
 * Config for a particle-emitter actor: which particle to emit, how often, how many,
 * and with what positional and velocity spread.
 */
public final class ParticleActorData {
	/** Particle id to emit (registry id, e.g. "minecraft:flame"). */
	public String particle = "minecraft:flame";
	/** Ticks between spawns. */
	public int interval = 2;
	/** Particles spawned per interval. */
	public int count = 4;
	/** Positional spread per axis. */
	public float spreadX = 0.2f, spreadY = 0.2f, spreadZ = 0.2f;
	/** Base velocity. */
	public float vx = 0f, vy = 0f, vz = 0f;
	/** Randomness of each particle's velocity. */
	public float velSpread = 0.02f;

	/**
	 * Every field is a primitive or an immutable String, so the field-by-field copy gives an
	 * instance that can change without affecting this one.
	 */
	public ParticleActorData copy() {
		ParticleActorData c = new ParticleActorData();
		c.particle = this.particle; c.interval = this.interval; c.count = this.count;
		c.spreadX = this.spreadX; c.spreadY = this.spreadY; c.spreadZ = this.spreadZ;
		c.vx = this.vx; c.vy = this.vy; c.vz = this.vz;
		c.velSpread = this.velSpread;
		return c;
	}

	public CompoundTag toNBT() {
		CompoundTag t = new CompoundTag();
		// The short keys written here ("sx", "vx", "vspread" and so on) are the ones fromNBT looks
		// up.
		t.m_128359_("particle", this.particle);
		t.m_128405_("interval", this.interval);
		t.m_128405_("count", this.count);
		t.m_128350_("sx", this.spreadX); t.m_128350_("sy", this.spreadY); t.m_128350_("sz", this.spreadZ);
		t.m_128350_("vx", this.vx); t.m_128350_("vy", this.vy); t.m_128350_("vz", this.vz);
		t.m_128350_("vspread", this.velSpread);
		return t;
	}

	public static ParticleActorData fromNBT(CompoundTag t) {
		ParticleActorData d = new ParticleActorData();
		if (t.m_128441_("particle")) d.particle = t.m_128461_("particle");
		// Unlike the particle id, the numeric fields are not guarded by a presence check and are
		// taken straight from the tag.
		d.interval = t.m_128451_("interval");
		d.count = t.m_128451_("count");
		d.spreadX = t.m_128457_("sx"); d.spreadY = t.m_128457_("sy"); d.spreadZ = t.m_128457_("sz");
		d.vx = t.m_128457_("vx"); d.vy = t.m_128457_("vy"); d.vz = t.m_128457_("vz");
		d.velSpread = t.m_128457_("vspread");
		return d;
	}

	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		// Every field is written, defaults included, unlike the compact output of
		// CinematicActor.toJson.
		o.addProperty("particle", this.particle);
		o.addProperty("interval", this.interval);
		o.addProperty("count", this.count);
		o.addProperty("spread_x", this.spreadX); o.addProperty("spread_y", this.spreadY); o.addProperty("spread_z", this.spreadZ);
		o.addProperty("vx", this.vx); o.addProperty("vy", this.vy); o.addProperty("vz", this.vz);
		o.addProperty("vel_spread", this.velSpread);
		return o;
	}

	public static ParticleActorData fromJson(JsonObject o) {
		// Each key is optional and an absent key keeps its initialiser: {"count": 8} gives flame
		// particles, interval 2, count 8 and spread 0.2 on each axis.
		ParticleActorData d = new ParticleActorData();
		if (o.has("particle")) d.particle = o.get("particle").getAsString();
		if (o.has("interval")) d.interval = o.get("interval").getAsInt();
		if (o.has("count")) d.count = o.get("count").getAsInt();
		if (o.has("spread_x")) d.spreadX = o.get("spread_x").getAsFloat();
		if (o.has("spread_y")) d.spreadY = o.get("spread_y").getAsFloat();
		if (o.has("spread_z")) d.spreadZ = o.get("spread_z").getAsFloat();
		if (o.has("vx")) d.vx = o.get("vx").getAsFloat();
		if (o.has("vy")) d.vy = o.get("vy").getAsFloat();
		if (o.has("vz")) d.vz = o.get("vz").getAsFloat();
		if (o.has("vel_spread")) d.velSpread = o.get("vel_spread").getAsFloat();
		return d;
	}
}
