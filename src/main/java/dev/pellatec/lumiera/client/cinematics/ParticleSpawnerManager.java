/*
 * Holds the particle emitters added from ParticleSpawnerPayloads and, in tick, spawns randomly
 * spread particles for each due emitter before removing those whose duration has run out. All
 * emitters share one Random. If f_91073_ is null when tick runs, every emitter is dropped. Emitter
 * clamps duration, interval and count to at least 1.
 */
package dev.pellatec.lumiera.client.cinematics;

import dev.pellatec.lumiera.cinematics.event.payload.ParticleSpawnerPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;

/**
 * Active particle emitters for the current cutscene. Each emitter spawns
 * randomly spread particles into the client level every {@code interval}
 * ticks until its duration runs out.
 */
public final class ParticleSpawnerManager {

    public static final ParticleSpawnerManager INSTANCE = new ParticleSpawnerManager();
    private static final Random RANDOM = new Random();

    private final List<Emitter> emitters = new ArrayList<>();

    private ParticleSpawnerManager() {}

    public void add(ParticleSpawnerPayload p) {
        this.emitters.add(new Emitter(p));
    }

    public void clear() {
        this.emitters.clear();
    }

    public void tick() {
        // With no emitters, tick returns before touching the client.
        if (this.emitters.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // A null f_91073_ discards every emitter rather than keeping them for later.
        if (mc.f_91073_ == null) {
            this.emitters.clear();
            return;
        }
        Iterator<Emitter> it = this.emitters.iterator();
        while (it.hasNext()) {
            Emitter e = it.next();
            // An emitter fires on counter 0, interval, 2 × interval and so on; with duration 10
            // and interval 3 it bursts at 0, 3, 6 and 9, then is removed.
            if (e.tickCounter % e.interval == 0) {
                for (int i = 0; i < e.count; i++) {
                    // Each offset is uniform within plus or minus the spread on its axis; spreadX
                    // 0.5 places particles between x - 0.5 and x + 0.5.
                    double ox = (RANDOM.nextDouble() * 2.0 - 1.0) * e.spreadX;
                    double oy = (RANDOM.nextDouble() * 2.0 - 1.0) * e.spreadY;
                    double oz = (RANDOM.nextDouble() * 2.0 - 1.0) * e.spreadZ;
                    // A single velSpread jitters all three velocity axes around the base velocity.
                    double dvx = e.vx + (RANDOM.nextDouble() * 2.0 - 1.0) * e.velSpread;
                    double dvy = e.vy + (RANDOM.nextDouble() * 2.0 - 1.0) * e.velSpread;
                    double dvz = e.vz + (RANDOM.nextDouble() * 2.0 - 1.0) * e.velSpread;
                    mc.f_91073_.m_7106_(e.particle, e.x + ox, e.y + oy, e.z + oz, dvx, dvy, dvz);
                }
            }
            e.tickCounter++;
            // Removal goes through the iterator so the list can shrink during the loop.
            if (e.tickCounter >= e.duration) it.remove();
        }
    }

    private static final class Emitter {
        final ParticleOptions particle;
        final double x, y, z;
        final int duration, interval, count;
        final double spreadX, spreadY, spreadZ;
        final double vx, vy, vz, velSpread;
        int tickCounter;

        Emitter(ParticleSpawnerPayload p) {
            this.particle = p.particle();
            this.x = p.pos().x;
            this.y = p.pos().y;
            this.z = p.pos().z;
            // Clamping keeps the modulo in tick from dividing by zero and guarantees a burst on
            // counter 0, even for a zero duration.
            this.duration = Math.max(1, p.durationTicks());
            this.interval = Math.max(1, p.interval());
            // A payload count of zero or less still spawns one particle per burst.
            this.count = Math.max(1, p.count());
            this.spreadX = p.spreadX();
            this.spreadY = p.spreadY();
            this.spreadZ = p.spreadZ();
            this.vx = p.vx();
            this.vy = p.vy();
            this.vz = p.vz();
            this.velSpread = p.velSpread();
        }
    }
}
