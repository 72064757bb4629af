package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.SpawnParticlePayload;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * {@code spawn_particle} executor — purely client-side.
 *
 * <p>Randomness: we spawn {@code count} particles one at a time on the
 * client level. Each particle samples its own spread offset so the burst
 * has volume rather than snapping to a single point.</p>
 */
public final class SpawnParticleExecutor implements CutsceneEventExecutor {

    /**
     * One unseeded instance is shared by every event, so each burst scatters differently.
     */
    private static final Random RANDOM = new Random();

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        SpawnParticlePayload p = (SpawnParticlePayload) event.payload();
        Minecraft mc = Minecraft.m_91087_();
        // With no client level there is nowhere to spawn, so the event does nothing.
        if (mc.f_91073_ == null) return;

        double px = p.x();
        double py = p.y();
        double pz = p.z();
        // If f_91063_ is null, the payload coordinates are used unchanged even when
        // relativeToCamera is set.
        if (p.relativeToCamera() && mc.f_91063_ != null) {
            Camera cam = mc.f_91063_.m_109153_();
            Vec3 pos = cam.m_90583_();
            px += pos.f_82479_;
            py += pos.f_82480_;
            pz += pos.f_82481_;
        }

        // A count of zero or less still spawns one particle.
        int count = Math.max(1, p.count());
        for (int i = 0; i < count; i++) {
            // Each offset is uniform in [-spread, spread), so spreadX = 2 puts ox between -2 and
            // 2.
            double ox = (RANDOM.nextDouble() * 2.0 - 1.0) * p.spreadX();
            double oy = (RANDOM.nextDouble() * 2.0 - 1.0) * p.spreadY();
            double oz = (RANDOM.nextDouble() * 2.0 - 1.0) * p.spreadZ();
            mc.f_91073_.m_7106_(p.options(), px + ox, py + oy, pz + oz,
                    p.vx(), p.vy(), p.vz());
        }
    }
}
