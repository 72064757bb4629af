/*
 * Registers the network payloads used for cinematics, binding each payload type to its stream
 * codec and a handler method. Cutscene and camera-path payloads go server to client and are
 * dispatched to ClientCutscenePackets or ClientPayloadManager. Command execution and entity freeze
 * payloads go client to server and are handled by each payload's own handle method. The class
 * holds no state, and the single static register call does all the work.
 */
package dev.pellatec.lumiera.client.cinematics;

import dev.pellatec.lumiera.client.network.ClientPayloadManager;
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

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Payload registration for the cinematics subsystem.
 */
public final class ClientPayloadRegistration {
    /**
     * The private constructor blocks instantiation, since the class only exposes a static
     * registration method.
     */
    private ClientPayloadRegistration() {}

    /**
     * playToClient registers a payload the client receives and handles, and playToServer registers
     * one the server receives; the codec passed with each type encodes and decodes its bytes.
     */
    public static void register(PayloadRegistrar registrar) {
        // Cutscene replication
        registrar.playToClient(
                PlayCutscenePayload.TYPE,
                PlayCutscenePayload.STREAM_CODEC,
                ClientCutscenePackets::handlePlay);
        // Stop and control share the same cutscene handler class as play, so all cutscene state
        // changes go through ClientCutscenePackets.
        registrar.playToClient(
                StopCutscenePayload.TYPE,
                StopCutscenePayload.STREAM_CODEC,
                ClientCutscenePackets::handleStop);
        registrar.playToClient(
                CutsceneControlPayload.TYPE,
                CutsceneControlPayload.STREAM_CODEC,
                ClientCutscenePackets::handleControl);
        // Camera path playback
        registrar.playToClient(
                LoadCameraPathPayload.TYPE,
                LoadCameraPathPayload.STREAM_CODEC,
                ClientPayloadManager::handleLoad);
        // Centered paths get a dedicated handler instead of reusing handleLoad.
        registrar.playToClient(
                LoadCenteredPathPayload.TYPE,
                LoadCenteredPathPayload.STREAM_CODEC,
                ClientPayloadManager::handleLoadCentered);
        registrar.playToClient(
                PlayCameraPathPayload.TYPE,
                PlayCameraPathPayload.STREAM_CODEC,
                ClientPayloadManager::handlePlay);
        registrar.playToClient(
                PlayNativePathPayload.TYPE,
                PlayNativePathPayload.STREAM_CODEC,
                ClientPayloadManager::handlePlayNative);
        registrar.playToClient(
                CameraControlPayload.TYPE,
                CameraControlPayload.STREAM_CODEC,
                ClientPayloadManager::handleControl);
        // Client -> server: command execution + entity freeze state
        registrar.playToServer(
                ExecuteCommandPayload.TYPE,
                ExecuteCommandPayload.STREAM_CODEC,
                ExecuteCommandPayload::handle);
        // Like ExecuteCommandPayload, this payload supplies its own server-side handler rather
        // than a client-package method.
        registrar.playToServer(
                FreezeEntitiesPayload.TYPE,
                FreezeEntitiesPayload.STREAM_CODEC,
                FreezeEntitiesPayload::handle);
    }
}
