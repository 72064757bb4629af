/*
 * Registers every built-in cutscene event executor under a string key with CutsceneEventExecutors,
 * one fresh executor instance per key. The class holds no state and cannot be instantiated, so its
 * only entry point is the static register call. Two keys ("show_text" and "actionbar") point at
 * separate ShowTextExecutor instances, so both behave the same.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutors;

/**
 * Registers all built-in {@link dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor}
 * instances that operate on client-side overlays and subsystems.
 */
public final class BuiltinEventExecutors {

    /**
     * The private constructor prevents instances; register is the only way to use this class.
     */
    private BuiltinEventExecutors() {}

    /**
     * Calls CutsceneEventExecutors.register once per key, in the order written; a new executor is
     * created for each key on every call, so calling register twice builds a second set of
     * instances.
     */
    public static void register() {
        CutsceneEventExecutors.register("fade", new FadeExecutor());
        CutsceneEventExecutors.register("fade_ramp", new FadeRampExecutor());
        CutsceneEventExecutors.register("letterbox", new LetterboxExecutor());
        CutsceneEventExecutors.register("hide_hud", new HideHudExecutor());
        // A new key needs its own register line here; whether an unregistered key fails or is
        // ignored is decided by CutsceneEventExecutors, not by this class.
        CutsceneEventExecutors.register("show_text", new ShowTextExecutor());
        // "actionbar" is an alias for "show_text".
        CutsceneEventExecutors.register("actionbar", new ShowTextExecutor());
        CutsceneEventExecutors.register("play_sound", new PlaySoundExecutor());
        CutsceneEventExecutors.register("spawn_particle", new SpawnParticleExecutor());
        CutsceneEventExecutors.register("shake_camera", new ShakeCameraExecutor());
        CutsceneEventExecutors.register("set_time", new SetTimeExecutor());
        CutsceneEventExecutors.register("run_command", new RunCommandExecutor());
        CutsceneEventExecutors.register("weather_set", new WeatherSetExecutor());
        CutsceneEventExecutors.register("particle_spawner", new ParticleSpawnerExecutor());
        CutsceneEventExecutors.register("impact_frame", new ImpactFrameExecutor());
        CutsceneEventExecutors.register("fov_punch", new FovPunchExecutor());
        CutsceneEventExecutors.register("fov_expr", new FovExprExecutor());
        CutsceneEventExecutors.register("cam_rot_expr", new CamRotExprExecutor());
        CutsceneEventExecutors.register("cam_pos_expr", new CamPosExprExecutor());
        CutsceneEventExecutors.register("look_at", new LookAtExecutor());
        CutsceneEventExecutors.register("orbit", new OrbitExecutor());
        CutsceneEventExecutors.register("offset_camera", new OffsetCameraExecutor());
        CutsceneEventExecutors.register("set_block", new SetBlockExecutor());
        CutsceneEventExecutors.register("fog", new FogExecutor());
        CutsceneEventExecutors.register("time_ramp", new TimeRampExecutor());
        CutsceneEventExecutors.register("vignette", new VignetteExecutor());
        CutsceneEventExecutors.register("spawn_mob", new SpawnMobExecutor());
        CutsceneEventExecutors.register("freeze_entities", new FreezeEntitiesExecutor());
        CutsceneEventExecutors.register("chat", new ChatExecutor());
        CutsceneEventExecutors.register("caption", new CaptionExecutor());
        // "duck" is the last entry; keys are plain lowercase strings with underscores.
        CutsceneEventExecutors.register("duck", new DuckExecutor());
    }
}
