package dev.pellatec.lumiera.cinematics;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.common.ModNetwork;
import dev.pellatec.lumiera.common.security.DamageGuard;
import dev.pellatec.lumiera.network.CutsceneControlPayload;
import dev.pellatec.lumiera.network.PlayCutscenePayload;
import dev.pellatec.lumiera.network.StopCutscenePayload;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Public server-side helpers for playing and controlling cinematic cutscenes.
 */
public final class CinematicsApi {

    private CinematicsApi() {
    }

    /**
     * Plays the cutscene with the supplied identifier for the target player.
     */
    public static void play(ServerPlayer target, ResourceLocation id, @Nullable Entity anchor) {
        // Direct plays start a chain at depth 0.
        playChained(target, id, anchor, 0);
    }

    /**
     * Plays the cutscene with the supplied identifier for all provided players.
     */
    public static void play(Collection<ServerPlayer> targets, ResourceLocation id, @Nullable Entity anchor) {
        for (ServerPlayer target : targets) {
            play(target, id, anchor);
        }
    }

    /**
     * Internal play method that supports chaining depth tracking.
     */
    static void playChained(ServerPlayer target, ResourceLocation id, @Nullable Entity anchor, int depth) {
        CinematicCutscene cutscene = CinematicsRegistry.get(id);
        // An unknown id sends nothing, starts no damage guard and registers nothing with the
        // chainer.
        if (cutscene == null) {
            Lumiera.LOGGER.warn("Cutscene not found: {}", id);
            return;
        }

        // -1 is sent when there is no anchor entity.
        int anchorId = anchor != null ? anchor.m_19879_() : -1;

        // Activate damage guard for the target player
        DamageGuard.INSTANCE.beginCutscene(target, cutscene.durationTicks);

        // The damage guard is started with the cutscene's full duration before the client is told
        // to play.
        ModNetwork.sendToPlayer(new PlayCutscenePayload(id, cutscene.toNBT(), anchorId), target);

        // Register with the chainer, passing the current chain depth
        CutsceneChainer.INSTANCE.onPlay(target, cutscene, anchorId, depth);
    }

    /**
     * Stops the cinematic cutscene for the provided player.
     */
    public static void stop(ServerPlayer target) {
        // Ends the damage guard and the pending follow-up, and tells the client to stop.
        DamageGuard.INSTANCE.endCutscene(target);
        CutsceneChainer.INSTANCE.cancelForPlayer(target.m_20148_());
        ModNetwork.sendToPlayer(StopCutscenePayload.INSTANCE, target);
    }

    /**
     * Stops the cinematic cutscene for all provided players.
     */
    public static void stop(Collection<ServerPlayer> targets) {
        for (ServerPlayer target : targets) {
            stop(target);
        }
    }

    /**
     * Pauses the current cutscene playback.
     */
    public static void pause(ServerPlayer target) {
        // Pause, resume, skip and seek only send a packet to the client. None of them touch the
        // damage guard.
        ModNetwork.sendToPlayer(CutsceneControlPayload.PAUSE, target);
    }

    /**
     * Resumes the current cutscene playback.
     */
    public static void resume(ServerPlayer target) {
        ModNetwork.sendToPlayer(CutsceneControlPayload.RESUME, target);
    }

    /**
     * Skips the current cutscene.
     */
    public static void skip(ServerPlayer target) {
        ModNetwork.sendToPlayer(CutsceneControlPayload.SKIP, target);
    }

    /**
     * Seeks to a specific tick within the current cutscene.
     */
    public static void seek(ServerPlayer target, int tick) {
        ModNetwork.sendToPlayer(CutsceneControlPayload.seek(tick), target);
    }
}
