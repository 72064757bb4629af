/*
 * Registers one Forge SimpleChannel, defines the ten payload types it carries, and offers two send
 * helpers. Eight payloads travel from server to client and two from client to server. Each
 * payload's own static encode, decode and handle methods do the work, and handling runs on the
 * main thread. A peer joins the channel only when it reports exactly the same protocol string. The
 * send helpers depend on register having already given each payload class its id and codec.
 */
package dev.pellatec.lumiera.common;

import dev.pellatec.lumiera.network.CameraControlPayload;
import dev.pellatec.lumiera.network.CutsceneControlPayload;
import dev.pellatec.lumiera.network.ExecuteCommandPayload;
import dev.pellatec.lumiera.network.FreezeEntitiesPayload;
import dev.pellatec.lumiera.network.LoadCameraPathPayload;
import dev.pellatec.lumiera.network.LoadCenteredPathPayload;
import dev.pellatec.lumiera.network.PlayCameraPathPayload;
import dev.pellatec.lumiera.network.PlayCutscenePayload;
import dev.pellatec.lumiera.network.PlayNativePathPayload;
import dev.pellatec.lumiera.network.StopCutscenePayload;
import dev.pellatec.lumiera.util.ResourceLocationUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Simple channel registration for Lumiera network payloads.
 */
public final class ModNetwork {
    /**
     * Both acceptance predicates compare against this exact string, so a client and server holding
     * different values refuse each other's channel.
     */
    private static final String PROTOCOL_VERSION = "2";

    /**
     * The second and third arguments check the version reported by the other side, one for each
     * logical side. Neither accepts an absent or different version.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        ResourceLocationUtil.create("lumiera", "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );

    private ModNetwork() {
    }

    public static void register() {
        // Discriminator ids follow call order, starting at 0. PlayCutscenePayload gets 0 and
        // FreezeEntitiesPayload gets 9. Inserting or reordering a registration changes the ids on
        // the wire, so both sides must register in the same order.
        int idx = 0;
        INSTANCE.messageBuilder(PlayCutscenePayload.class, idx++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PlayCutscenePayload::encode)
            .decoder(PlayCutscenePayload::decode)
            .consumerMainThread(PlayCutscenePayload::handle)
            .add();

        INSTANCE.messageBuilder(StopCutscenePayload.class, idx++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(StopCutscenePayload::encode)
            .decoder(StopCutscenePayload::decode)
            .consumerMainThread(StopCutscenePayload::handle)
            .add();

        INSTANCE.messageBuilder(CutsceneControlPayload.class, idx++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(CutsceneControlPayload::encode)
            .decoder(CutsceneControlPayload::decode)
            .consumerMainThread(CutsceneControlPayload::handle)
            .add();

        INSTANCE.messageBuilder(LoadCameraPathPayload.class, idx++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(LoadCameraPathPayload::encode)
            .decoder(LoadCameraPathPayload::decode)
            .consumerMainThread(LoadCameraPathPayload::handle)
            .add();
        INSTANCE.messageBuilder(LoadCenteredPathPayload.class, idx++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(LoadCenteredPathPayload::encode)
            .decoder(LoadCenteredPathPayload::decode)
            .consumerMainThread(LoadCenteredPathPayload::handle)
            .add();
        INSTANCE.messageBuilder(PlayCameraPathPayload.class, idx++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PlayCameraPathPayload::encode)
            .decoder(PlayCameraPathPayload::decode)
            .consumerMainThread(PlayCameraPathPayload::handle)
            .add();
        INSTANCE.messageBuilder(PlayNativePathPayload.class, idx++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PlayNativePathPayload::encode)
            .decoder(PlayNativePathPayload::decode)
            .consumerMainThread(PlayNativePathPayload::handle)
            .add();
        INSTANCE.messageBuilder(CameraControlPayload.class, idx++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(CameraControlPayload::encode)
            .decoder(CameraControlPayload::decode)
            .consumerMainThread(CameraControlPayload::handle)
            .add();
        // The direction flips from here: these two payloads are built on the client, sent with
        // sendToServer, and handled by the server.
        INSTANCE.messageBuilder(ExecuteCommandPayload.class, idx++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(ExecuteCommandPayload::encode)
            .decoder(ExecuteCommandPayload::decode)
            .consumerMainThread(ExecuteCommandPayload::handle)
            .add();

        INSTANCE.messageBuilder(FreezeEntitiesPayload.class, idx++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(FreezeEntitiesPayload::encode)
            .decoder(FreezeEntitiesPayload::decode)
            .consumerMainThread(FreezeEntitiesPayload::handle)
            .add();
    }

    /**
     * Delivers to exactly one player through the PLAYER distributor. Only the PLAY_TO_CLIENT
     * payloads registered above match this direction.
     */
    public static void sendToPlayer(Object payload, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    /**
     * Goes out over the client's own connection, so it fits only the two PLAY_TO_SERVER payloads.
     */
    public static void sendToServer(Object payload) {
        INSTANCE.sendToServer(payload);
    }
}
