package dev.pellatec.lumiera.client;

import dev.pellatec.lumiera.CameraModifierManager;
import dev.pellatec.lumiera.ModConf;
import dev.pellatec.lumiera.client.cinematics.CinematicFog;
import dev.pellatec.lumiera.client.cinematics.ImpactFrameShader;
import dev.pellatec.lumiera.client.cinematics.executor.BuiltinEventExecutors;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;
import dev.pellatec.lumiera.client.gui.overlay.CutsceneFadeOverlay;
import dev.pellatec.lumiera.client.listener.AnimatorTick;
import dev.pellatec.lumiera.client.listener.EditorEditKeys;
import dev.pellatec.lumiera.client.listener.HideHandOnPreview;
import dev.pellatec.lumiera.client.listener.ModKeyClicked;
import dev.pellatec.lumiera.client.listener.MouseInput;
import dev.pellatec.lumiera.client.listener.OnLevelRender;
import dev.pellatec.lumiera.client.register.ModKeyMapping;
import dev.pellatec.lumiera.client.register.ModOverlays;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Wires every client-only hook into the NeoForge event buses.
 */
public final class ClientBootstrap {

    /**
     * Static entry point only; never instantiated.
     */
    private ClientBootstrap() {}

    /**
     * Mod-bus listeners get lifecycle and registration events, while NeoForge.EVENT_BUS gets
     * in-game events. Each call adds every listener again, so this should run once.
     */
    public static void init(IEventBus modEventBus, ModContainer modContainer) {
        // Register built-in event executors
        BuiltinEventExecutors.register();

        // The CLIENT config type keeps these settings local to this client.
        modContainer.registerConfig(ModConfig.Type.CLIENT, ModConf.SPEC);

        // Mod bus listeners (client-only registration)
        modEventBus.addListener(ModOverlays::register);
        modEventBus.addListener(ModKeyMapping::register);
        // Loading and Reloading share one handler, so values are read at startup and again
        // whenever the config file changes.
        modEventBus.addListener((ModConfigEvent.Loading e) -> ModConf.onLoad(e));
        modEventBus.addListener((ModConfigEvent.Reloading e) -> ModConf.onLoad(e));

        // NeoForge bus listeners
        NeoForge.EVENT_BUS.addListener(CameraModifierManager::modifyFov);
        // Camera, overlay, fog and render hooks react to per-frame and per-tick game events, so
        // they go on the NeoForge bus.
        NeoForge.EVENT_BUS.addListener(CameraModifierManager::modifyCamera);
        NeoForge.EVENT_BUS.addListener(CameraModifierManager::modifyFirstPersonHand);
        NeoForge.EVENT_BUS.addListener(CinematicsOverlay::tick);
        NeoForge.EVENT_BUS.addListener(CinematicsOverlay::onRenderOverlayPre);
        NeoForge.EVENT_BUS.addListener(CutsceneFadeOverlay::tick);
        NeoForge.EVENT_BUS.addListener(AnimatorTick::tick);
        NeoForge.EVENT_BUS.addListener(OnLevelRender::onRender);

        // Cinematic fog
        NeoForge.EVENT_BUS.addListener(CinematicFog::onClientTick);
        NeoForge.EVENT_BUS.addListener(CinematicFog::onRenderFog);
        NeoForge.EVENT_BUS.addListener(CinematicFog::onFogColor);

        // Impact frame shader
        NeoForge.EVENT_BUS.addListener(ImpactFrameShader::onRenderLevel);

        // Keyboard, mouse and hand-render hooks for the editor and preview.
        NeoForge.EVENT_BUS.addListener(ModKeyClicked::keyClick);
        NeoForge.EVENT_BUS.addListener(MouseInput::onMouseReleased);
        NeoForge.EVENT_BUS.addListener(MouseInput::onMouseScroll);
        NeoForge.EVENT_BUS.addListener(EditorEditKeys::onKey);
        NeoForge.EVENT_BUS.addListener(HideHandOnPreview::onRenderHand);
    }
}
