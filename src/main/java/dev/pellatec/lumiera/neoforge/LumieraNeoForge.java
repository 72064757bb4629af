/*
 * Sets up the mod when the loader constructs it. The constructor first runs the shared Lumiera
 * initialization and registers the server config spec. It then adds listeners: payload
 * registration on the mod's own bus, and game events on the global NeoForge bus (data reload,
 * command registration, damage blocking, logout cleanup and per-tick cutscene chaining). Client
 * bootstrap runs only in a client distribution. When payload registration fires, a client hands
 * the registrar to ClientPayloadRegistration. A dedicated server registers the client-bound types
 * with empty handlers, and the two server-bound types with handlers that forward to their payload
 * classes.
 */
package dev.pellatec.lumiera.neoforge;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.client.ClientBootstrap;
import dev.pellatec.lumiera.client.cinematics.ClientPayloadRegistration;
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

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("lumiera")
public final class LumieraNeoForge {

    /**
     * The loader passes in the mod's own event bus and container, and Lumiera.init() runs before
     * any listener is attached.
     */
    public LumieraNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        Lumiera.init();

        modContainer.registerConfig(net.neoforged.fml.config.ModConfig.Type.SERVER, dev.pellatec.lumiera.ServerConf.SPEC);

        // RegisterPayloadHandlersEvent is fired on the mod bus, so this listener goes there, while
        // every game event below goes on NeoForge.EVENT_BUS.
        modEventBus.addListener(this::registerPayloads);
        NeoForge.EVENT_BUS.addListener(dev.pellatec.lumiera.cinematics.CinematicsReloadHandlers::onAddReloadListeners);

        NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.event.RegisterCommandsEvent e) ->
                dev.pellatec.lumiera.commands.CommandRegistry.register(e.getDispatcher()));

        // Damage blocking during cutscenes
        NeoForge.EVENT_BUS.addListener(dev.pellatec.lumiera.common.security.DamageGuard::onIncomingDamage);
        // DamageGuard gets its own logout listener alongside its damage listener, separate from
        // the cleanup listeners below.
        NeoForge.EVENT_BUS.addListener(dev.pellatec.lumiera.common.security.DamageGuard::onLogout);

        // Logout cleanup
        NeoForge.EVENT_BUS.addListener(dev.pellatec.lumiera.common.network.ServerPayloadManager::onLogout);
        // The chainer is hooked in twice: a static logout handler here and the tick handler on its
        // shared INSTANCE below.
        NeoForge.EVENT_BUS.addListener(dev.pellatec.lumiera.cinematics.CutsceneChainer::onLogout);

        // Cutscene chaining on server tick
        NeoForge.EVENT_BUS.addListener(dev.pellatec.lumiera.cinematics.CutsceneChainer.INSTANCE::onServerTick);

        // This checks the physical distribution, so a singleplayer game, whose integrated server
        // also runs in the client distribution, takes this branch, while a dedicated server never
        // does.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientBootstrap.init(modEventBus, modContainer);
        }

        Lumiera.LOGGER.info("Lumiera NeoForge loaded");
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register under the same version string "2" for their payload sets to
        // match.
        final PayloadRegistrar registrar = event.registrar("2");

        // A physical client delegates all registration, and the else branch runs only on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientPayloadRegistration.register(registrar);
        } else {
            // On the server, client-bound payloads get no-op handlers
            registrar.playToClient(PlayCutscenePayload.TYPE, PlayCutscenePayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(StopCutscenePayload.TYPE, StopCutscenePayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(LoadCameraPathPayload.TYPE, LoadCameraPathPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(LoadCenteredPathPayload.TYPE, LoadCenteredPathPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(PlayCameraPathPayload.TYPE, PlayCameraPathPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(PlayNativePathPayload.TYPE, PlayNativePathPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(CameraControlPayload.TYPE, CameraControlPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(CutsceneControlPayload.TYPE, CutsceneControlPayload.STREAM_CODEC, (p, c) -> {});
            // Each server-bound payload is decoded with its codec, and the payload and context are
            // then forwarded to that payload's static handle.
            registrar.playToServer(ExecuteCommandPayload.TYPE, ExecuteCommandPayload.STREAM_CODEC, (payload, context) -> ExecuteCommandPayload.handle(payload, context));
            registrar.playToServer(FreezeEntitiesPayload.TYPE, FreezeEntitiesPayload.STREAM_CODEC, (payload, context) -> FreezeEntitiesPayload.handle(payload, context));
        }
    }
}
