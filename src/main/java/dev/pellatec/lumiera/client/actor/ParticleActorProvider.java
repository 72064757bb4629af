/*
 * Copies emitter settings from an actor spec and spawns particles into the client level without
 * drawing any geometry. setModel fills the fields with fallbacks; emit reads them to scatter
 * particles inside a box around a position with jittered velocities, and outlineBox reuses the
 * same spreads.
 */
package dev.pellatec.lumiera.client.actor;

import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.ParticleActorData;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A prop that exists only as a particle emitter — it has no mesh. {@link #emit} spawns
 * {@code count} particles around the actor's position every {@code interval} ticks.
 * {@link #render} intentionally draws nothing.
 */
public final class ParticleActorProvider implements ActorModelProvider {

    private static final Random RANDOM = new Random();

    private ParticleOptions particle = ParticleTypes.f_123744_;
    private int interval = 2;
    private int count = 4;
    private float spreadX, spreadY, spreadZ;
    private float vx, vy, vz;
    private float velSpread;

    public ParticleActorProvider(ActorModelSpec spec) {
        setModel(spec);
    }

    @Override
    public void setModel(ActorModelSpec spec) {
        ParticleActorData d = spec.particle != null ? spec.particle : new ParticleActorData();
        this.particle = resolveParticle(d.particle);
        // Interval stays at 1 or more so the modulo in emit never divides by zero, and count stays
        // at 1 or more so each emitting tick spawns something.
        this.interval = Math.max(1, d.interval);
        this.count = Math.max(1, d.count);
        this.spreadX = d.spreadX; this.spreadY = d.spreadY; this.spreadZ = d.spreadZ;
        this.vx = d.vx; this.vy = d.vy; this.vz = d.vz;
        this.velSpread = d.velSpread;
    }

    /** Spawns particles around the given world-space position on ticks that fall on the interval. */
    public void emit(Vec3 pos, int tick) {
        // With interval 3, ticks 0, 3 and 6 emit and every other tick returns here.
        if (tick % interval != 0) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        for (int i = 0; i < count; i++) {
            // The factor nextDouble()*2-1 lies in [-1, 1), so a spreadX of 0.5 puts the offset in
            // [-0.5, 0.5), and a spread of 0 keeps every particle on that axis.
            double ox = (RANDOM.nextDouble() * 2.0 - 1.0) * spreadX;
            double oy = (RANDOM.nextDouble() * 2.0 - 1.0) * spreadY;
            double oz = (RANDOM.nextDouble() * 2.0 - 1.0) * spreadZ;
            double dvx = vx + (RANDOM.nextDouble() * 2.0 - 1.0) * velSpread;
            double dvy = vy + (RANDOM.nextDouble() * 2.0 - 1.0) * velSpread;
            double dvz = vz + (RANDOM.nextDouble() * 2.0 - 1.0) * velSpread;
            mc.f_91073_.m_7106_(particle, pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz, dvx, dvy, dvz);
        }
    }

    /** No mesh — emission happens through {@link #emit}. */
    @Override
    public void render(ActorRenderContext ctx) {
        // intentionally empty
    }

    @Override
    public AABB outlineBox() {
        // Each half-extent is at least 0.15, so an emitter with zero spread still gets a box 0.3
        // across.
        double x = Math.max(0.15, spreadX);
        double y = Math.max(0.15, spreadY);
        double z = Math.max(0.15, spreadZ);
        return new AABB(-x, -y, -z, x, y, z);
    }

    private static ParticleOptions resolveParticle(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null) return ParticleTypes.f_123744_;
        Object type = BuiltInRegistries.f_257034_.m_6612_(key).orElse(null);
        // Only a registry entry that is itself a ParticleOptions is used; any other entry or no
        // entry falls back to the default particle.
        return type instanceof ParticleOptions opt ? opt : ParticleTypes.f_123744_;
    }
}
