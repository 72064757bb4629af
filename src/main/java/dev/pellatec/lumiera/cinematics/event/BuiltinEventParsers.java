package dev.pellatec.lumiera.cinematics.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.cinematics.CinematicEventParserRegistry;

import java.util.function.Consumer;

/**
 * Installs the built-in cinematic event {@link Codec}s as forgiving JSON parsers into the default
 * {@link CinematicEventParserRegistry}. Every core event is registered from its typed codec;
 * alternative event names resolve as aliases (e.g. {@code lookat} for {@code look_at},
 * {@code setblock} for {@code set_block}).
 *
 * <p>Each parser optionally normalizes the JSON and then decodes it with a single
 * {@code Codec.parse} through {@link JsonOps}.
 */
public final class BuiltinEventParsers {

    /**
     * Set once under the class lock and never reset.
     */
    private static boolean registered;

    private BuiltinEventParsers() {}

    /** Installs every core event parser into the default parser registry. Idempotent. */
    public static synchronized void registerAll() {
        // The flag flips before any registration, so if registration fails partway, a later call
        // does not retry it.
        if (registered) return;
        registered = true;

        // ---- Screen & post-processing -------------------------------------------------------
        decode("fade", EventCodecs.FADE, json -> colorAlias(json, "color"));
        decode("fade_ramp", EventCodecs.FADE_RAMP, json -> {
            colorAlias(json, "color");
            colorAlias(json, "to_color");
        });
        decode("letterbox", EventCodecs.LETTERBOX, null);
        decode("hide_hud", EventCodecs.HIDE_HUD, BuiltinEventParsers::hideAlias, "hud", "toggle_hud");
        decode("show_text", EventCodecs.SHOW_TEXT, null);
        decode("actionbar", EventCodecs.ACTIONBAR, null);

        // ---- Audio & particles --------------------------------------------------------------
        decode("play_sound", EventCodecs.PLAY_SOUND, BuiltinEventParsers::soundAlias, "sound");
        decode("spawn_particle", EventCodecs.SPAWN_PARTICLE, null);

        // ---- Camera & world -----------------------------------------------------------------
        decode("shake_camera", EventCodecs.SHAKE_CAMERA, null, "camera_shake", "shake");
        decode("set_time", EventCodecs.SET_TIME, null);
        decode("run_command", EventCodecs.RUN_COMMAND, BuiltinEventParsers::commandAlias, "command");
        decode("weather_set", EventCodecs.WEATHER_SET, null, "weather");

        // ---- Particle & juice flair ---------------------------------------------------------
        decode("particle_spawner", EventCodecs.PARTICLE_SPAWNER, null);
        decode("impact_frame", EventCodecs.IMPACT_FRAME, json -> colorAlias(json, "flash_color"));
        decode("fov_punch", EventCodecs.FOV_PUNCH, null, "zoom");
        decode("fov_expr", EventCodecs.FOV_EXPR, null, "fovexpr");
        decode("cam_rot_expr", EventCodecs.CAM_ROT_EXPR, null, "camrotexpr");
        decode("cam_pos_expr", EventCodecs.CAM_POS_EXPR, null, "camposexpr");
        decode("look_at", EventCodecs.LOOK_AT, null, "lookat");
        decode("orbit", EventCodecs.ORBIT, null);

        // ---- Camera, effects & world --------------------------------------------------------
        decode("offset_camera", EventCodecs.OFFSET_CAMERA, null, "camera_offset");
        decode("set_block", EventCodecs.SET_BLOCK, null, "setblock");
        decode("fog", EventCodecs.FOG, json -> colorAlias(json, "color"));
        decode("time_ramp", EventCodecs.TIME_RAMP, null, "timeramp");
        decode("vignette", EventCodecs.VIGNETTE, json -> colorAlias(json, "color"), "vignette_pulse");
        decode("spawn_mob", EventCodecs.SPAWN_MOB, null, "summon_mob");
        decode("freeze_entities", EventCodecs.FREEZE_ENTITIES, null, "freeze");

        // ---- Narrative & audio extras -------------------------------------------------------
        decode("chat", EventCodecs.CHAT, BuiltinEventParsers::chatAlias, "message", "say");
        decode("caption", EventCodecs.CAPTION, json -> {
            colorAlias(json, "color");
            colorAlias(json, "background");
        }, "subtitle", "lower_third");
        decode("duck", EventCodecs.DUCK, null);
    }

    /**
     * Registers a forgiving JSON parser for {@code type} (and {@code aliases}): apply an optional
     * compatibility {@code normalize} pass, run the codec, and wrap the result as a {@link
     * CutsceneEvent} (storing the payload under the canonical {@code type}).
     */
    private static <P extends EventPayload> void decode(String type, Codec<P> codec,
                                                        Consumer<JsonObject> normalize,
                                                        String... aliases) {
        CinematicEventParserRegistry.EventParser parser =
                (json, tick) -> {
                    // Normalizers change their input in place. Working on a copy leaves the
                    // caller's object unchanged, and every alias call starts from the original
                    // JSON.
                    JsonObject work = json.deepCopy();
                    if (normalize != null) normalize.accept(work);
                    DataResult<P> result = codec.parse(JsonOps.INSTANCE, work);
                    // Any error drops the event, even when a partial result exists, and the caller
                    // receives null after one logged warning.
                    if (result.error().isPresent()) {
                        Lumiera.LOGGER.warn("Failed to parse event '{}' at tick {}: {}", type, tick,
                                result.error().get().message());
                        return null;
                    }
                    return new CutsceneEvent(tick, type, result.result().get());
                };
        CinematicEventParserRegistry.registerDefault(type, parser);
        // The canonical name is registered first, then each alias in the order given.
        for (String alias : aliases) {
            // Aliases parse identically but are recorded under the canonical type.
            CinematicEventParserRegistry.registerDefault(alias, retype(parser, type));
        }
    }

    private static CinematicEventParserRegistry.EventParser retype(
            CinematicEventParserRegistry.EventParser parser, String canonicalType) {
        return (json, tick) -> {
            CutsceneEvent e = parser.parse(json, tick);
            // A failed parse stays null rather than being wrapped in an event.
            return e == null ? null : new CutsceneEvent(e.tick(), canonicalType, e.payload());
        };
    }

    // ---- Forgiving-input normalizers ------------------------------------------------------

    /** Accepts a hex colour string (optional {@code 0x}/{@code #} prefix) alongside an int. */
    private static void colorAlias(JsonObject json, String key) {
        // A missing key is left absent, so the codec decides what happens.
        if (!json.has(key)) return;
        JsonElement el = json.get(key);
        // Only string values are rewritten. Numeric colours reach the codec unchanged.
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
            json.add(key, new JsonPrimitive(parseColor(el.getAsString())));
        }
    }

    /**
     * Lets {@code hide_hud} accept an {@code action: "hide"|"show"} field as an alias for the
     * canonical {@code hide: bool} field.
     */
    private static void hideAlias(JsonObject json) {
        // An explicit hide field always wins over action.
        if (json.has("hide")) return;
        if (json.has("action")) {
            // Any action other than "show" (compared case-insensitively) means hide, so "hide" or
            // "toggle" both give true.
            json.add("hide", new JsonPrimitive(!"show".equalsIgnoreCase(json.get("action").getAsString())));
        }
    }

    private static void soundAlias(JsonObject json) {
        // An explicit sound wins over id. If both are absent, nothing is added.
        if (!json.has("sound") && json.has("id")) {
            json.add("sound", json.get("id"));
        }
    }

    private static void chatAlias(JsonObject json) {
        // Precedence is text, then message, then value. Only the first one present is copied.
        if (json.has("text")) return;
        if (json.has("message")) json.add("text", json.get("message"));
        else if (json.has("value")) json.add("text", json.get("value"));
    }

    private static void commandAlias(JsonObject json) {
        // Precedence is command, then cmd, then value. Only the first one present is copied.
        if (json.has("command")) return;
        if (json.has("cmd")) json.add("command", json.get("cmd"));
        else if (json.has("value")) json.add("command", json.get("value"));
    }

    /**
     * Parses a hex colour string ({@code 0x}/{@code #}-prefixed or bare) into an int,
     * {@code 0} on failure.
     */
    private static int parseColor(String raw) {
        String s = raw.replace("0x", "").replace("#", "");
        try {
            // The unsigned parse lets all eight hex digits fit: "#FF8800" gives 16746496 and
            // "FFFFFFFF" gives -1. Unparseable text gives 0, which cannot be told apart from an
            // explicit 0.
            return Integer.parseUnsignedInt(s, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
