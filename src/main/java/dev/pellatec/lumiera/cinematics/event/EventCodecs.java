/*
 * Decodes and encodes the per-type payloads of cinematic events with com.mojang.serialization
 * codecs, where a discriminator string picks the payload codec through byType. Each payload codec
 * is a RecordCodecBuilder record codec that names its keys and gives most of them defaults, so
 * omitted keys still decode. Several codecs also clamp or reshape values on their way into the
 * record. Shared pieces sit in private helpers: registry-backed codecs for particles and sounds,
 * lenient string-to-enum codecs for sound sources, text presets and weather, and vec3d/vec3f for
 * three-number lists. All codecs are static finals built once when the class initialises.
 */
package dev.pellatec.lumiera.cinematics.event;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.pellatec.lumiera.cinematics.event.payload.CamPosExprPayload;
import dev.pellatec.lumiera.cinematics.event.payload.CamRotExprPayload;
import dev.pellatec.lumiera.cinematics.event.payload.CaptionPayload;
import dev.pellatec.lumiera.cinematics.event.payload.ChatPayload;
import dev.pellatec.lumiera.cinematics.event.payload.DuckPayload;
import dev.pellatec.lumiera.cinematics.event.payload.FadePayload;
import dev.pellatec.lumiera.cinematics.event.payload.FadeRampPayload;
import dev.pellatec.lumiera.cinematics.event.payload.FogPayload;
import dev.pellatec.lumiera.cinematics.event.payload.FovExprPayload;
import dev.pellatec.lumiera.cinematics.event.payload.FovPunchPayload;
import dev.pellatec.lumiera.cinematics.event.payload.FreezeEntitiesPayload;
import dev.pellatec.lumiera.cinematics.event.payload.HideHudPayload;
import dev.pellatec.lumiera.cinematics.event.payload.ImpactFramePayload;
import dev.pellatec.lumiera.cinematics.event.payload.LetterboxPayload;
import dev.pellatec.lumiera.cinematics.event.payload.LookAtPayload;
import dev.pellatec.lumiera.cinematics.event.payload.OffsetCameraPayload;
import dev.pellatec.lumiera.cinematics.event.payload.OrbitPayload;
import dev.pellatec.lumiera.cinematics.event.payload.ParticleSpawnerPayload;
import dev.pellatec.lumiera.cinematics.event.payload.PlaySoundPayload;
import dev.pellatec.lumiera.cinematics.event.payload.RunCommandPayload;
import dev.pellatec.lumiera.cinematics.event.payload.SetBlockPayload;
import dev.pellatec.lumiera.cinematics.event.payload.SetTimePayload;
import dev.pellatec.lumiera.cinematics.event.payload.ShakeCameraPayload;
import dev.pellatec.lumiera.cinematics.event.payload.ShowTextPayload;
import dev.pellatec.lumiera.cinematics.event.payload.SpawnMobPayload;
import dev.pellatec.lumiera.cinematics.event.payload.SpawnParticlePayload;
import dev.pellatec.lumiera.cinematics.event.payload.TimeRampPayload;
import dev.pellatec.lumiera.cinematics.event.payload.VignettePayload;
import dev.pellatec.lumiera.cinematics.event.payload.WeatherSetPayload;
import dev.pellatec.lumiera.cinematics.event.payload.WeatherType;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Shared Codecs for event payloads. Each event type has its own payload codec, selected by the
 * {@code type} discriminator through {@link #byType(String)}.
 */
public final class EventCodecs {

    /**
     * Not instantiable; everything here is reached through static fields and methods.
     */
    private EventCodecs() {}

    // ---- internal helpers ----

    private static final Codec<ParticleOptions> PARTICLE =
            BuiltInRegistries.f_257034_.m_194605_().comapFlatMap(EventCodecs::asOptions, ParticleOptions::m_6012_);
    /**
     * Static fields initialise in textual order, and RecordCodecBuilder.create runs its builder
     * lambda while each payload codec is being built. That is why these helper codecs sit above
     * the payload codecs that read them.
     */
    private static final Codec<SoundEvent> SOUND = BuiltInRegistries.f_256894_.m_194605_();
    /**
     * Decoding is lenient: the string goes through soundSource, so case is ignored and unknown
     * names become MASTER instead of failing. Encoding goes through SoundSource::m_12676_.
     */
    private static final Codec<SoundSource> SOUND_SOURCE =
            Codec.STRING.xmap(
                    EventCodecs::soundSource, SoundSource::m_12676_);
    /**
     * Encodes with the enum's own name, which is upper case, and decodes through textPreset, so
     * "center" and "CENTER" both read back as CENTER.
     */
    private static final Codec<TextPreset> TEXT_PRESET =
            Codec.STRING.xmap(EventCodecs::textPreset, Enum::name);
    /**
     * Encodes the lower-cased enum name and decodes through WeatherType::of, so a written value is
     * always lower case.
     */
    private static final Codec<WeatherType> WEATHER =
            Codec.STRING.xmap(WeatherType::of, w -> w.name().toLowerCase());

    // ---- per-role codecs ----

    /** Selects the inner payload codec from the {@code type} discriminator; null for unknown types. */
    public static Codec<EventPayload> byType(String type) {
        // Each case maps one discriminator string to its payload codec. A new event type needs
        // both its codec constant below and a case here, or byType returns null for it.
        Codec<? extends EventPayload> codec = switch (type) {
            case "fade" -> FADE;
            case "fade_ramp" -> FADE_RAMP;
            case "letterbox" -> LETTERBOX;
            case "hide_hud" -> HIDE_HUD;
            case "show_text" -> SHOW_TEXT;
            // Shares ShowTextPayload with show_text; only the key defaults differ.
            case "actionbar" -> ACTIONBAR;
            case "play_sound" -> PLAY_SOUND;
            case "spawn_particle" -> SPAWN_PARTICLE;
            case "shake_camera" -> SHAKE_CAMERA;
            case "set_time" -> SET_TIME;
            case "run_command" -> RUN_COMMAND;
            case "weather_set" -> WEATHER_SET;
            case "particle_spawner" -> PARTICLE_SPAWNER;
            case "impact_frame" -> IMPACT_FRAME;
            case "fov_punch" -> FOV_PUNCH;
            case "fov_expr" -> FOV_EXPR;
            case "cam_rot_expr" -> CAM_ROT_EXPR;
            case "cam_pos_expr" -> CAM_POS_EXPR;
            case "look_at" -> LOOK_AT;
            case "orbit" -> ORBIT;
            case "offset_camera" -> OFFSET_CAMERA;
            case "set_block" -> SET_BLOCK;
            case "fog" -> FOG;
            case "time_ramp" -> TIME_RAMP;
            case "vignette" -> VIGNETTE;
            case "spawn_mob" -> SPAWN_MOB;
            case "freeze_entities" -> FREEZE_ENTITIES;
            case "chat" -> CHAT;
            case "caption" -> CAPTION;
            case "duck" -> DUCK;
            // Unknown discriminators, including differently cased ones such as "Fade", land here.
            // Callers must handle the null result themselves.
            default -> null;
        };
        // The cast is unchecked. Encoding through the returned codec works only for a payload of
        // the class that matches the discriminator, because each getter is typed for that class. A
        // null codec passes through the cast unchanged.
        return (Codec<EventPayload>) codec;
    }

    /**
     * All four keys are optional. An empty object decodes to alpha 0 to 1 over 20 ticks with color
     * 0.
     */
    public static final Codec<FadePayload> FADE = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("from_alpha", 0f).forGetter(FadePayload::fromAlpha),
            Codec.FLOAT.optionalFieldOf("to_alpha", 1f).forGetter(FadePayload::toAlpha),
            Codec.INT.optionalFieldOf("duration", 20).forGetter(FadePayload::durationTicks),
            Codec.INT.optionalFieldOf("color", 0x000000).forGetter(FadePayload::color)
    ).apply(i, FadePayload::new));

    /**
     * Same keys and defaults as FADE, plus to_color, whose default differs from the start color.
     */
    public static final Codec<FadeRampPayload> FADE_RAMP = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("from_alpha", 0f).forGetter(FadeRampPayload::fromAlpha),
            Codec.FLOAT.optionalFieldOf("to_alpha", 1f).forGetter(FadeRampPayload::toAlpha),
            Codec.INT.optionalFieldOf("duration", 20).forGetter(FadeRampPayload::durationTicks),
            Codec.INT.optionalFieldOf("color", 0x000000).forGetter(FadeRampPayload::color),
            Codec.INT.optionalFieldOf("to_color", 0xFFFFFF).forGetter(FadeRampPayload::toColor)
    ).apply(i, FadeRampPayload::new));

    /**
     * The record holds a boolean, but the wire form is a string. Decoding treats only "hide", in
     * any case, as false; every other string, such as "close", means show. Encoding writes back
     * exactly "show" or "hide".
     */
    public static final Codec<LetterboxPayload> LETTERBOX = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("action", "show").forGetter(l -> l.show() ? "show" : "hide"),
            Codec.INT.optionalFieldOf("duration", 15).forGetter(LetterboxPayload::durationTicks)
    ).apply(i, (a, d) -> new LetterboxPayload(!"hide".equalsIgnoreCase(a), d)));

    /**
     * An empty object decodes to hide = true, so the key is needed only to turn hiding off.
     */
    public static final Codec<HideHudPayload> HIDE_HUD = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("hide", true).forGetter(HideHudPayload::hide)
    ).apply(i, HideHudPayload::new));

    /**
     * text is required: a missing text key makes decoding fail, while preset and duration fall
     * back to CENTER and 60 ticks.
     */
    public static final Codec<ShowTextPayload> SHOW_TEXT = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("text").forGetter(ShowTextPayload::text),
            TEXT_PRESET.optionalFieldOf("preset", TextPreset.CENTER).forGetter(ShowTextPayload::preset),
            Codec.INT.optionalFieldOf("duration", 60).forGetter(ShowTextPayload::durationTicks)
    ).apply(i, ShowTextPayload::new));

    /**
     * Differs from SHOW_TEXT only in defaults (SUBTITLE, 40 ticks). An explicit preset string that
     * textPreset cannot match still becomes CENTER, not SUBTITLE.
     */
    public static final Codec<ShowTextPayload> ACTIONBAR = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("text").forGetter(ShowTextPayload::text),
            TEXT_PRESET.optionalFieldOf("preset", TextPreset.SUBTITLE).forGetter(ShowTextPayload::preset),
            Codec.INT.optionalFieldOf("duration", 40).forGetter(ShowTextPayload::durationTicks)
    ).apply(i, ShowTextPayload::new));

    /**
     * sound is required and read through the sound registry codec. pos arrives as a padded
     * three-element list that is split into x, y and z. For example, "pos": [2.0] becomes x = 2.0,
     * y = 0.0, z = 0.0.
     */
    public static final Codec<PlaySoundPayload> PLAY_SOUND = RecordCodecBuilder.create(i -> i.group(
            SOUND.fieldOf("sound").forGetter(PlaySoundPayload::sound),
            SOUND_SOURCE.optionalFieldOf("source", SoundSource.MASTER).forGetter(PlaySoundPayload::source),
            Codec.FLOAT.optionalFieldOf("volume", 1f).forGetter(PlaySoundPayload::volume),
            Codec.FLOAT.optionalFieldOf("pitch", 1f).forGetter(PlaySoundPayload::pitch),
            Codec.BOOL.optionalFieldOf("relative_to_camera", false).forGetter(PlaySoundPayload::relativeToCamera),
            vec3d("pos").forGetter(s -> List.of(s.x(), s.y(), s.z()))
    ).apply(i, (snd, src, vol, pit, rel, pos) -> new PlaySoundPayload(
            snd, src, vol, pit, rel, pos.get(0), pos.get(1), pos.get(2))));

    /**
     * The three vector keys each default to [0, 0, 0], and each is unpacked by index into the
     * record's flat coordinates. A particle type that needs extra data fails here through
     * asOptions.
     */
    public static final Codec<SpawnParticlePayload> SPAWN_PARTICLE = RecordCodecBuilder.create(i -> i.group(
            PARTICLE.fieldOf("particle").forGetter(SpawnParticlePayload::options),
            Codec.INT.optionalFieldOf("count", 10).forGetter(SpawnParticlePayload::count),
            vec3d("pos").forGetter(s -> List.of(s.x(), s.y(), s.z())),
            vec3d("spread").forGetter(s -> List.of(s.spreadX(), s.spreadY(), s.spreadZ())),
            vec3d("velocity").forGetter(s -> List.of(s.vx(), s.vy(), s.vz())),
            Codec.BOOL.optionalFieldOf("relative_to_camera", false).forGetter(SpawnParticlePayload::relativeToCamera)
    ).apply(i, (p, n, pos, sp, v, rel) -> new SpawnParticlePayload(
            p, n, pos.get(0), pos.get(1), pos.get(2),
            sp.get(0), sp.get(1), sp.get(2),
            v.get(0), v.get(1), v.get(2), rel)));

    /**
     * Omitted keys give intensity 0.8, frequency 1.5, 20 ticks, with decay on.
     */
    public static final Codec<ShakeCameraPayload> SHAKE_CAMERA = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("intensity", 0.8f).forGetter(ShakeCameraPayload::intensity),
            Codec.FLOAT.optionalFieldOf("frequency", 1.5f).forGetter(ShakeCameraPayload::frequency),
            Codec.INT.optionalFieldOf("duration", 20).forGetter(ShakeCameraPayload::durationTicks),
            Codec.BOOL.optionalFieldOf("decay", true).forGetter(ShakeCameraPayload::decay)
    ).apply(i, ShakeCameraPayload::new));

    /**
     * A null time in the record is written as restore = true plus the placeholder time 6000.
     * Decoding reverses this: restore = true yields null whatever time says. With restore omitted,
     * {"time": 13000} yields 13000, and {} yields 6000.
     */
    public static final Codec<SetTimePayload> SET_TIME = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("restore", false).forGetter(s -> s.time() == null),
            Codec.LONG.optionalFieldOf("time", 6000L).forGetter(s -> s.time() == null ? 6000L : s.time())
    ).apply(i, (restore, time) -> new SetTimePayload(restore ? null : time)));

    /**
     * command is required; as_chat defaults to false.
     */
    public static final Codec<RunCommandPayload> RUN_COMMAND = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("command").forGetter(RunCommandPayload::command),
            Codec.BOOL.optionalFieldOf("as_chat", false).forGetter(RunCommandPayload::asChat)
    ).apply(i, RunCommandPayload::new));

    /**
     * An empty object decodes to CLEAR.
     */
    public static final Codec<WeatherSetPayload> WEATHER_SET = RecordCodecBuilder.create(i -> i.group(
            WEATHER.optionalFieldOf("weather", WeatherType.CLEAR).forGetter(WeatherSetPayload::weather)
    ).apply(i, WeatherSetPayload::new));

    /**
     * Uses float vectors instead of the double vectors of SPAWN_PARTICLE. pos is rebuilt as a
     * Vector3f that comes first in the constructor, ahead of the particle. interval is clamped to
     * at least 1, so 0 or -5 decode as 1, while duration and count are not clamped.
     */
    public static final Codec<ParticleSpawnerPayload> PARTICLE_SPAWNER = RecordCodecBuilder.create(i -> i.group(
            PARTICLE.fieldOf("particle").forGetter(ParticleSpawnerPayload::particle),
            vec3f("pos").forGetter(s -> List.of(s.pos().x, s.pos().y, s.pos().z)),
            Codec.INT.optionalFieldOf("duration", 60).forGetter(ParticleSpawnerPayload::durationTicks),
            Codec.INT.optionalFieldOf("interval", 2).forGetter(ParticleSpawnerPayload::interval),
            Codec.INT.optionalFieldOf("count", 4).forGetter(ParticleSpawnerPayload::count),
            vec3f("spread").forGetter(s -> List.of(s.spreadX(), s.spreadY(), s.spreadZ())),
            vec3f("velocity").forGetter(s -> List.of(s.vx(), s.vy(), s.vz())),
            Codec.FLOAT.optionalFieldOf("velocity_spread", 0f).forGetter(ParticleSpawnerPayload::velSpread)
    ).apply(i, (p, pos, dur, iv, count, sp, v, vs) -> new ParticleSpawnerPayload(
            new org.joml.Vector3f(pos.get(0), pos.get(1), pos.get(2)), p, dur, Math.max(1, iv), count,
            sp.get(0), sp.get(1), sp.get(2), v.get(0), v.get(1), v.get(2), vs)));

    /**
     * Fourteen keys feed one constructor. The JSON keys intensity and frequency fill the record's
     * shake fields. duration is clamped to at least 1, and freeze and shake_duration to at least
     * 0. For example, duration 0 and freeze -2 decode as 1 and 0.
     */
    public static final Codec<ImpactFramePayload> IMPACT_FRAME = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("mode", 1).forGetter(ImpactFramePayload::mode),
            Codec.FLOAT.optionalFieldOf("threshold", 1.0f).forGetter(ImpactFramePayload::threshold),
            Codec.FLOAT.optionalFieldOf("threshold_lerp", 1.0f).forGetter(ImpactFramePayload::thresholdLerp),
            Codec.BOOL.optionalFieldOf("invert", false).forGetter(ImpactFramePayload::invert),
            Codec.INT.optionalFieldOf("flash_color", 0xFFFFFF).forGetter(ImpactFramePayload::flashColor),
            Codec.FLOAT.optionalFieldOf("flash_amount", 0.85f).forGetter(ImpactFramePayload::flashAmount),
            Codec.FLOAT.optionalFieldOf("radial_blur", 0.3f).forGetter(ImpactFramePayload::radialBlur),
            Codec.FLOAT.optionalFieldOf("chromatic_aberration", 0.012f).forGetter(ImpactFramePayload::chromAberration),
            Codec.FLOAT.optionalFieldOf("vignette", 0.35f).forGetter(ImpactFramePayload::vignette),
            Codec.INT.optionalFieldOf("duration", 3).forGetter(ImpactFramePayload::duration),
            Codec.INT.optionalFieldOf("freeze", 3).forGetter(ImpactFramePayload::freezeTicks),
            Codec.FLOAT.optionalFieldOf("intensity", 1.2f).forGetter(ImpactFramePayload::shakeIntensity),
            Codec.FLOAT.optionalFieldOf("frequency", 2.5f).forGetter(ImpactFramePayload::shakeFrequency),
            Codec.INT.optionalFieldOf("shake_duration", 10).forGetter(ImpactFramePayload::shakeTicks)
    ).apply(i, (mode, thr, thrLerp, inv, fc, fa, rb, ca, vg, dur, fz, int_, frq, sd) -> new ImpactFramePayload(
            mode, thr, thrLerp, inv, fc, fa, rb, ca, vg,
            Math.max(1, dur), Math.max(0, fz), int_, frq, Math.max(0, sd))));

    /**
     * in, hold and out are clamped to zero or more, so "in": -4 decodes as 0. zoom passes through
     * unclamped, so negative values reach the record as given.
     */
    public static final Codec<FovPunchPayload> FOV_PUNCH = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("zoom", 20f).forGetter(FovPunchPayload::zoom),
            Codec.INT.optionalFieldOf("in", 0).forGetter(FovPunchPayload::inTicks),
            Codec.INT.optionalFieldOf("hold", 0).forGetter(FovPunchPayload::holdTicks),
            Codec.INT.optionalFieldOf("out", 8).forGetter(FovPunchPayload::outTicks)
    ).apply(i, (z, in, hold, out) -> new FovPunchPayload(z, Math.max(0, in), Math.max(0, hold), Math.max(0, out))));

    /**
     * entity is kept as a raw string and not checked against any registry here. pos uses the
     * padded double vector.
     */
    public static final Codec<SpawnMobPayload> SPAWN_MOB = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("entity").forGetter(SpawnMobPayload::entity),
            vec3d("pos").forGetter(s -> List.of(s.x(), s.y(), s.z()))
    ).apply(i, (e, p) -> new SpawnMobPayload(e, p.get(0), p.get(1), p.get(2))));

    /**
     * sources defaults to MUSIC and AMBIENT. Each listed name goes through SOUND_SOURCE, so a
     * misspelt entry turns into MASTER rather than failing.
     */
    public static final Codec<DuckPayload> DUCK = RecordCodecBuilder.create(i -> i.group(
            SOUND_SOURCE.listOf().optionalFieldOf("sources", List.of(SoundSource.MUSIC, SoundSource.AMBIENT)).forGetter(DuckPayload::sources),
            Codec.FLOAT.optionalFieldOf("volume", 0f).forGetter(DuckPayload::volume),
            Codec.INT.optionalFieldOf("fade", 0).forGetter(DuckPayload::fadeTicks)
    ).apply(i, DuckPayload::new));

    /**
     * Each axis is an optional string that defaults to empty. The strings are stored as given,
     * without parsing or validation.
     */
    public static final Codec<CamRotExprPayload> CAM_ROT_EXPR = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("yaw", "").forGetter(CamRotExprPayload::yaw),
            Codec.STRING.optionalFieldOf("pitch", "").forGetter(CamRotExprPayload::pitch),
            Codec.STRING.optionalFieldOf("roll", "").forGetter(CamRotExprPayload::roll),
            Codec.INT.optionalFieldOf("duration", 40).forGetter(CamRotExprPayload::durationTicks)
    ).apply(i, CamRotExprPayload::new));

    /**
     * Same shape as CAM_ROT_EXPR, but for x, y and z; the strings are stored unparsed.
     */
    public static final Codec<CamPosExprPayload> CAM_POS_EXPR = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("x", "").forGetter(CamPosExprPayload::x),
            Codec.STRING.optionalFieldOf("y", "").forGetter(CamPosExprPayload::y),
            Codec.STRING.optionalFieldOf("z", "").forGetter(CamPosExprPayload::z),
            Codec.INT.optionalFieldOf("duration", 40).forGetter(CamPosExprPayload::durationTicks)
    ).apply(i, CamPosExprPayload::new));

    /**
     * from and to are longs, with no ordering enforced. For example, from 18000 to 6000 decodes as
     * given.
     */
    public static final Codec<TimeRampPayload> TIME_RAMP = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.optionalFieldOf("from", 6000L).forGetter(TimeRampPayload::from),
            Codec.LONG.optionalFieldOf("to", 18000L).forGetter(TimeRampPayload::to),
            Codec.INT.optionalFieldOf("duration", 100).forGetter(TimeRampPayload::durationTicks)
    ).apply(i, TimeRampPayload::new));

    /**
     * in, hold and out are stored as given, with no clamping, unlike FOV_PUNCH.
     */
    public static final Codec<VignettePayload> VIGNETTE = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("intensity", 0.6f).forGetter(VignettePayload::intensity),
            Codec.INT.optionalFieldOf("color", 0x000000).forGetter(VignettePayload::color),
            Codec.INT.optionalFieldOf("in", 10).forGetter(VignettePayload::inTicks),
            Codec.INT.optionalFieldOf("hold", 0).forGetter(VignettePayload::holdTicks),
            Codec.INT.optionalFieldOf("out", 10).forGetter(VignettePayload::outTicks)
    ).apply(i, VignettePayload::new));

    /**
     * Unlike the other expression codecs, expr has no default, so a missing key fails decoding.
     */
    public static final Codec<FovExprPayload> FOV_EXPR = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("expr").forGetter(FovExprPayload::expr),
            Codec.INT.optionalFieldOf("duration", 40).forGetter(FovExprPayload::durationTicks)
    ).apply(i, FovExprPayload::new));

    /**
     * The single required text key is all this payload carries.
     */
    public static final Codec<ChatPayload> CHAT = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("text").forGetter(ChatPayload::text)
    ).apply(i, ChatPayload::new));

    /**
     * Both color defaults have the top bit set, so as Java ints they are negative values.
     */
    public static final Codec<CaptionPayload> CAPTION = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("text").forGetter(CaptionPayload::text),
            Codec.INT.optionalFieldOf("color", 0xFFFFFFFF).forGetter(CaptionPayload::color),
            Codec.INT.optionalFieldOf("background", 0xA0000000).forGetter(CaptionPayload::bgColor),
            Codec.INT.optionalFieldOf("duration", 60).forGetter(CaptionPayload::durationTicks)
    ).apply(i, CaptionPayload::new));

    /**
     * Coordinates default to the origin. target is a free string defaulting to "point" and is not
     * checked against any fixed set here.
     */
    public static final Codec<LookAtPayload> LOOK_AT = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("x", 0f).forGetter(LookAtPayload::x),
            Codec.FLOAT.optionalFieldOf("y", 0f).forGetter(LookAtPayload::y),
            Codec.FLOAT.optionalFieldOf("z", 0f).forGetter(LookAtPayload::z),
            Codec.FLOAT.optionalFieldOf("yaw_offset", 0f).forGetter(LookAtPayload::yawOffset),
            Codec.FLOAT.optionalFieldOf("pitch_offset", 0f).forGetter(LookAtPayload::pitchOffset),
            Codec.INT.optionalFieldOf("duration", 60).forGetter(LookAtPayload::durationTicks),
            Codec.STRING.optionalFieldOf("target", "point").forGetter(LookAtPayload::target)
    ).apply(i, LookAtPayload::new));

    /**
     * Shares the x, y, z and target keys with LOOK_AT. radius 5, pitch 15, yaw_speed 30 and 120
     * ticks apply when their keys are omitted.
     */
    public static final Codec<OrbitPayload> ORBIT = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("x", 0f).forGetter(OrbitPayload::x),
            Codec.FLOAT.optionalFieldOf("y", 0f).forGetter(OrbitPayload::y),
            Codec.FLOAT.optionalFieldOf("z", 0f).forGetter(OrbitPayload::z),
            Codec.FLOAT.optionalFieldOf("radius", 5f).forGetter(OrbitPayload::radius),
            Codec.FLOAT.optionalFieldOf("yaw", 0f).forGetter(OrbitPayload::yaw),
            Codec.FLOAT.optionalFieldOf("yaw_speed", 30f).forGetter(OrbitPayload::yawSpeed),
            Codec.FLOAT.optionalFieldOf("pitch", 15f).forGetter(OrbitPayload::pitch),
            Codec.INT.optionalFieldOf("duration", 120).forGetter(OrbitPayload::durationTicks),
            Codec.STRING.optionalFieldOf("target", "point").forGetter(OrbitPayload::target)
    ).apply(i, OrbitPayload::new));

    /**
     * near and far are stored as given; nothing here requires near < far.
     */
    public static final Codec<FogPayload> FOG = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("color", 0x6070A0).forGetter(FogPayload::color),
            Codec.FLOAT.optionalFieldOf("near", 0f).forGetter(FogPayload::near),
            Codec.FLOAT.optionalFieldOf("far", 24f).forGetter(FogPayload::far),
            Codec.INT.optionalFieldOf("duration", 40).forGetter(FogPayload::durationTicks)
    ).apply(i, FogPayload::new));

    /**
     * pos is kept as a command-style string that defaults to "~ ~ ~", and block is a required raw
     * string. Neither is parsed here.
     */
    public static final Codec<SetBlockPayload> SET_BLOCK = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("pos", "~ ~ ~").forGetter(SetBlockPayload::pos),
            Codec.STRING.fieldOf("block").forGetter(SetBlockPayload::block),
            Codec.STRING.optionalFieldOf("restore_to", "").forGetter(SetBlockPayload::restoreTo)
    ).apply(i, SetBlockPayload::new));

    /**
     * Every offset and angle defaults to 0, so an empty object decodes to no offset lasting 40
     * ticks.
     */
    public static final Codec<OffsetCameraPayload> OFFSET_CAMERA = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("dx", 0f).forGetter(OffsetCameraPayload::dx),
            Codec.FLOAT.optionalFieldOf("dy", 0f).forGetter(OffsetCameraPayload::dy),
            Codec.FLOAT.optionalFieldOf("dz", 0f).forGetter(OffsetCameraPayload::dz),
            Codec.FLOAT.optionalFieldOf("pitch", 0f).forGetter(OffsetCameraPayload::pitch),
            Codec.FLOAT.optionalFieldOf("yaw", 0f).forGetter(OffsetCameraPayload::yaw),
            Codec.FLOAT.optionalFieldOf("roll", 0f).forGetter(OffsetCameraPayload::roll),
            Codec.INT.optionalFieldOf("duration", 40).forGetter(OffsetCameraPayload::durationTicks)
    ).apply(i, OffsetCameraPayload::new));

    /**
     * radius is a double, unlike the float fields elsewhere, and defaults to 16.0.
     */
    public static final Codec<FreezeEntitiesPayload> FREEZE_ENTITIES = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("freeze", true).forGetter(FreezeEntitiesPayload::freeze),
            Codec.DOUBLE.optionalFieldOf("radius", 16.0).forGetter(FreezeEntitiesPayload::radius)
    ).apply(i, FreezeEntitiesPayload::new));

    // ---- field helpers & parsers ----

    /** A {@code vec3d} field named {@code field}; shorter lists are padded with zeros to 3 values. */
    static MapCodec<List<Double>> vec3d(String field) {
        // The missing key default is already three zeros. The xmap pads shorter lists on decode
        // and passes lists through unchanged on encode.
        return Codec.DOUBLE.listOf()
                .optionalFieldOf(field, List.of(0.0, 0.0, 0.0))
                .xmap(EventCodecs::pad3d, l -> l);
    }

    /**
     * Float twin of vec3d for payloads that store float coordinates. A missing key gives three
     * zeros, and shorter lists are padded by pad3f.
     */
    static MapCodec<List<Float>> vec3f(String field) {
        // Encoding writes the getter's list as is, so the written list always has the three
        // elements that the getters build.
        return Codec.FLOAT.listOf()
                .optionalFieldOf(field, List.of(0f, 0f, 0f))
                .xmap(EventCodecs::pad3f, l -> l);
    }

    /**
     * Returns lists of three or more elements as they are. Longer lists keep their extra values,
     * which the unpacking lambdas ignore since they read only indices 0 to 2.
     */
    private static List<Double> pad3d(List<Double> in) {
        if (in.size() >= 3) return in;
        // Fills each missing index with 0.0. For example, [] becomes [0.0, 0.0, 0.0] and [1.0,
        // 2.0] becomes [1.0, 2.0, 0.0].
        return List.of(in.size() > 0 ? in.get(0) : 0.0,
                in.size() > 1 ? in.get(1) : 0.0,
                in.size() > 2 ? in.get(2) : 0.0);
    }

    /**
     * Same rules as pad3d with float zeros. [] becomes [0, 0, 0] and [3, 4] becomes [3, 4, 0].
     */
    private static List<Float> pad3f(List<Float> in) {
        if (in.size() >= 3) return in;
        return List.of(in.size() > 0 ? in.get(0) : 0f,
                in.size() > 1 ? in.get(1) : 0f,
                in.size() > 2 ? in.get(2) : 0f);
    }

    /**
     * Backs the PARTICLE codec. The codec reads a type through the BuiltInRegistries.f_257034_
     * codec, narrows it here and encodes through ParticleOptions::m_6012_.
     */
    private static DataResult<ParticleOptions> asOptions(net.minecraft.core.particles.ParticleType<?> type) {
        // Only types that can themselves act as options succeed here, because no extra parameters
        // are read from the data.
        if (type instanceof ParticleOptions o) return DataResult.success(o);
        if (type instanceof net.minecraft.core.particles.SimpleParticleType s) return DataResult.success(s);
        // The error result fails decoding of the whole payload instead of substituting a default
        // particle.
        return DataResult.error(() -> "Particle needs extra data");
    }

    /**
     * Upper-cases the raw name before matching the enum constant, so "music" and "Music" both give
     * MUSIC.
     */
    private static SoundSource soundSource(String raw) {
        try {
            return SoundSource.valueOf(raw.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Any name with no matching constant falls back to MASTER, so a typo changes which
            // volume channel is used instead of causing an error.
            return SoundSource.MASTER;
        }
    }

    /**
     * Same case-insensitive match as soundSource, applied to TextPreset.
     */
    private static TextPreset textPreset(String raw) {
        try {
            return TextPreset.valueOf(raw.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Unmatched names fall back to CENTER, whatever default the calling codec declared for
            // a missing key.
            return TextPreset.CENTER;
        }
    }
}
