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

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Wires every client-only hook into the Forge event buses.
 */
public final class ClientBootstrap {

    /**
     * Static entry point only; never instantiated.
     */
    private ClientBootstrap() {}

    /**
     * Mod-bus listeners get lifecycle and registration events, while MinecraftForge.EVENT_BUS gets
     * in-game events. Each call adds every listener again, so this should run once.
     */
    public static void init(IEventBus modEventBus) {
        // Register built-in event executors
        BuiltinEventExecutors.register();

        // The CLIENT config type keeps these settings local to this client.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ModConf.SPEC);

        // Mod bus listeners (client-only registration)
        modEventBus.addListener(ModOverlays::register);
        modEventBus.addListener(ModKeyMapping::register);
        // Loading and Reloading share one handler, so values are read at startup and again
        // whenever the config file changes.
        modEventBus.addListener((ModConfigEvent.Loading e) -> ModConf.onLoad(e));
        modEventBus.addListener((ModConfigEvent.Reloading e) -> ModConf.onLoad(e));

        // Forge game bus listeners
        MinecraftForge.EVENT_BUS.addListener(CameraModifierManager::modifyFov);
        // Camera, overlay, fog and render hooks react to per-frame and per-tick game events, so
        // they go on the Forge game bus.
        MinecraftForge.EVENT_BUS.addListener(CameraModifierManager::modifyCamera);
        MinecraftForge.EVENT_BUS.addListener(CameraModifierManager::modifyFirstPersonHand);
        MinecraftForge.EVENT_BUS.addListener(CinematicsOverlay::tick);
        MinecraftForge.EVENT_BUS.addListener(CinematicsOverlay::onRenderOverlayPre);
        MinecraftForge.EVENT_BUS.addListener(AnimatorTick::tick);
        // After AnimatorTick, so a playback the fade's callback starts takes its first step on the
        // next tick and its first keyframe is shown.
        MinecraftForge.EVENT_BUS.addListener(CutsceneFadeOverlay::tick);
        MinecraftForge.EVENT_BUS.addListener(OnLevelRender::onRender);

        // Cinematic fog
        MinecraftForge.EVENT_BUS.addListener(CinematicFog::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(CinematicFog::onRenderFog);
        MinecraftForge.EVENT_BUS.addListener(CinematicFog::onFogColor);

        // Impact frame shader
        MinecraftForge.EVENT_BUS.addListener(ImpactFrameShader::onRenderLevel);

        // Keyboard, mouse and hand-render hooks for the editor and preview.
        MinecraftForge.EVENT_BUS.addListener(ModKeyClicked::keyClick);
        MinecraftForge.EVENT_BUS.addListener(MouseInput::onMouseButton);
        MinecraftForge.EVENT_BUS.addListener(MouseInput::onMouseScroll);
        MinecraftForge.EVENT_BUS.addListener(EditorEditKeys::onKey);
        MinecraftForge.EVENT_BUS.addListener(HideHandOnPreview::onRenderHand);
    }
}
