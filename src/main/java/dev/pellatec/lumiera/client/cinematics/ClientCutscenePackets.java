/*
 * Handles incoming cutscene packets on the client by driving the shared
 * CinematicsSequencer.INSTANCE. handlePlay decodes the cutscene from the payload's NBT and starts
 * it with an optional anchor entity, handleStop asks the sequencer to abort, and handleControl
 * maps the PAUSE, RESUME, SKIP and SEEK ops onto it. All three handlers act on the same singleton,
 * so the order in which packets arrive decides its state.
 */
package dev.pellatec.lumiera.client.cinematics;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.cinematics.CinematicCutscene;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.network.CutsceneControlPayload;
import dev.pellatec.lumiera.network.PlayCutscenePayload;
import dev.pellatec.lumiera.network.StopCutscenePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Client-side handlers for cutscene packets, forwarding each one to the
 * {@link CinematicsSequencer}.
 */
public final class ClientCutscenePackets {

    private ClientCutscenePackets() {}

    public static void handlePlay(PlayCutscenePayload payload) {
        Minecraft mc = Minecraft.m_91087_();
        // With f_91073_ null the packet is dropped before the cutscene is even decoded.
        if (mc.f_91073_ == null) return;
        CinematicCutscene cutscene;
        try {
            cutscene = CinematicCutscene.fromNBT(payload.cutscene());
        } catch (Exception e) {
            // A decode failure is logged with the payload id and start is never called.
            Lumiera.LOGGER.error("Failed to read cutscene '{}' from server", payload.id(), e);
            return;
        }
        // A negative id means the cutscene has no anchor entity.
        Entity anchor = payload.anchorEntityId() >= 0
                ? mc.f_91073_.m_6815_(payload.anchorEntityId())
                : null;
        CinematicsSequencer.INSTANCE.start(cutscene, anchor);
    }

    public static void handleStop(StopCutscenePayload payload) {
        CinematicsSequencer.INSTANCE.requestAbort();
    }

    public static void handleControl(CutsceneControlPayload payload) {
        switch (payload.op()) {
            case PAUSE -> CinematicsSequencer.INSTANCE.pause();
            case RESUME -> CinematicsSequencer.INSTANCE.resume();
            case SKIP -> CinematicsSequencer.INSTANCE.requestSkip();
            case SEEK -> CinematicsSequencer.INSTANCE.seek(payload.seekTick());
            // Any other op is ignored.
            default -> {
            }
        }
    }
}
