package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.PlaySoundPayload;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Plays a client-side sound at the given position, optionally relative to the camera.
 * Delegates to the client level's local sound playback.
 */
public final class PlaySoundExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        PlaySoundPayload p = (PlaySoundPayload) event.payload();

        Minecraft mc = Minecraft.m_91087_();
        // Require a live level to play the sound in.
        if (mc.f_91073_ == null) {
            return;
        }

        double px = p.x(), py = p.y(), pz = p.z();
        // If mc.f_91063_ is null, the payload coordinates are used as absolute even when
        // relativeToCamera is set.
        if (p.relativeToCamera() && mc.f_91063_ != null) {
            Camera cam = mc.f_91063_.m_109153_();
            Vec3 pos = cam.m_90583_();
            // The payload position is added as an offset. For example, (0, 1, 0) with the camera
            // at (10, 64, -5) plays at (10, 65, -5).
            px += pos.f_82479_;
            py += pos.f_82480_;
            pz += pos.f_82481_;
        }

        mc.f_91073_.m_7785_(px, py, pz, p.sound(), p.source(), p.volume(), p.pitch(), false);
    }
}
