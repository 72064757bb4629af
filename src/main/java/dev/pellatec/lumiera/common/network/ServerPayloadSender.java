package dev.pellatec.lumiera.common.network;

import dev.pellatec.lumiera.common.ModNetwork;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.network.CameraControlPayload;
import dev.pellatec.lumiera.network.LoadCameraPathPayload;
import dev.pellatec.lumiera.network.LoadCenteredPathPayload;
import dev.pellatec.lumiera.network.PlayCameraPathPayload;
import dev.pellatec.lumiera.network.PlayNativePathPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Wraps ModNetwork.sendToPlayer(...) calls into simple helpers. */
public class ServerPayloadSender {

    /** Sends without a center entity. */
    public static void sendGlobalPath(GlobalCameraPath path, ServerPlayer player, int receiver) {
        sendGlobalPath(path, player, receiver, null);
    }

    /**
     * Receiver-aware send:
     *  - 0: send LoadCameraPathPayload
     *  - 5: send LoadCenteredPathPayload with centerId -1
     *  - 6: send LoadCenteredPathPayload with centerId (or -1)
     *  - all other IDs: send PlayCameraPathPayload
     */
    public static void sendGlobalPath(GlobalCameraPath path, ServerPlayer player, int receiver, @Nullable Entity centerEntity) {
        // A null path is passed on as null NBT rather than rejected.
        final CompoundTag nbt = (path == null) ? null : GlobalCameraPath.toNBT(path);

        // Receivers 0, 5 and 6 only load a path. Every other ID starts playback at once, with no
        // anchor and a start yaw of 0.
        switch (receiver) {
            case 0 -> {
                ModNetwork.sendToPlayer(new LoadCameraPathPayload(nbt), player);
            }
            case 5 -> {
                // Receiver 5 always sends -1, even when a center entity is supplied.
                ModNetwork.sendToPlayer(new LoadCenteredPathPayload(nbt, -1), player);
            }
            case 6 -> {
                // -1 marks a missing center, the same value receiver 5 always sends.
                final int centerId = (centerEntity == null) ? -1 : centerEntity.m_19879_();
                ModNetwork.sendToPlayer(new LoadCenteredPathPayload(nbt, centerId), player);
            }
            default -> {
                // Other IDs start playback.
                sendPlayback(path, player, receiver, null, 0.0f);
            }
        }
    }

    /**
     * Starts playback; receivers 1 and 3 loop, receivers 1 and 2 auto-reset.
     */
    public static void sendPlayback(GlobalCameraPath path, ServerPlayer player, int receiverType,
                                    @Nullable Vector3f anchorPos, float startYawDeg) {
        // Receiver 1 gives loop and reset, 2 gives reset only, 3 gives loop only, and any other ID
        // gives neither.
        boolean loop      = (receiverType == 1
                          || receiverType == 3);
        boolean autoReset = (receiverType == 1
                          || receiverType == 2);

        CompoundTag nbt = (path == null) ? null : GlobalCameraPath.toNBT(path);
        ModNetwork.sendToPlayer(new PlayCameraPathPayload(nbt, loop, autoReset, anchorPos, startYawDeg), player);
    }

    /** Plays a path around the given center entity; a null path or center sends an empty payload. */
    public static void sendNativePath(GlobalCameraPath path, ServerPlayer player, Entity center) {
        // If either argument is null, a payload with null NBT and center -1 is still sent rather
        // than skipping the send.
        if (path == null || center == null) {
            ModNetwork.sendToPlayer(new PlayNativePathPayload(null, -1), player);
        } else {
            ModNetwork.sendToPlayer(new PlayNativePathPayload(GlobalCameraPath.toNBT(path), center.m_19879_()), player);
        }
    }

    /** Stop the current camera path for the given player. */
    public static void stopCamera(ServerPlayer player) {
        ModNetwork.sendToPlayer(CameraControlPayload.STOP, player);
    }

    /** Reset the camera to normal for the given player. */
    public static void resetCamera(ServerPlayer player) {
        ModNetwork.sendToPlayer(CameraControlPayload.RESET, player);
    }
}
