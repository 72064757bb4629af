/*
 * Turns one cutscene JSON object into a ParsedCutscene. parseCutscene derives the id from the
 * resource location and resolves a duration in ticks. It then builds the camera path, the
 * tick-sorted event list, the settings, the actors and the optional follow-up id. The duration is
 * resolved first because legacy normalized keyframe times and fractional event 'at' values are
 * scaled by it. Events are parsed after the camera path and then attached to it as event points.
 * The caller's EventParser decodes each event. A missing duration, or a malformed camera keyframe
 * or actor, ends the parse with an exception.
 */
package dev.pellatec.lumiera.cinematics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.pellatec.lumiera.camera.CameraPathConverter;
import dev.pellatec.lumiera.camera.CameraPathDef;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Holds only static helpers and shares no mutable state; the private constructor blocks instances.
 */
public final class CinematicJsonParser {
    private static final Logger LOGGER = LogManager.getLogger("CinematicJsonParser");
    /**
     * Lenient Gson is used only to map a root object in the keyframes format onto CameraPathDef.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();

    private CinematicJsonParser() {
    }

    /**
     * Result of parsing a cinematic JSON.
     *
     * @param next optional id of the cutscene that follows this one
     */
    public record ParsedCutscene(
        ResourceLocation id,
        int durationTicks,
        GlobalCameraPath cameraPath,
        List<CutsceneEvent> events,
        CinematicCutscene.CameraPositionMode cameraPositionMode,
        CutsceneSettings settings,
        List<CinematicActor> actors,
        @Nullable String next
    ) {
        /**
         * The shorter constructors fill the missing components with CutsceneSettings.DEFAULT, an
         * empty actor list and a null follow-up id.
         */
        public ParsedCutscene(
            ResourceLocation id,
            int durationTicks,
            GlobalCameraPath cameraPath,
            List<CutsceneEvent> events,
            CinematicCutscene.CameraPositionMode cameraPositionMode
        ) {
            this(id, durationTicks, cameraPath, events, cameraPositionMode,
                CutsceneSettings.DEFAULT, List.of(), null);
        }

        public ParsedCutscene(
            ResourceLocation id,
            int durationTicks,
            GlobalCameraPath cameraPath,
            List<CutsceneEvent> events,
            CinematicCutscene.CameraPositionMode cameraPositionMode,
            CutsceneSettings settings
        ) {
            this(id, durationTicks, cameraPath, events, cameraPositionMode, settings, List.of(), null);
        }

        public ParsedCutscene(
            ResourceLocation id,
            int durationTicks,
            GlobalCameraPath cameraPath,
            List<CutsceneEvent> events,
            CinematicCutscene.CameraPositionMode cameraPositionMode,
            CutsceneSettings settings,
            List<CinematicActor> actors
        ) {
            this(id, durationTicks, cameraPath, events, cameraPositionMode, settings, actors, null);
        }

        public CinematicCutscene toCutscene() {
            // The id is passed in string form; every other component is passed through unchanged.
            return new CinematicCutscene(id.toString(), durationTicks, cameraPath, events, cameraPositionMode,
                settings, actors, next);
        }

        @Nullable
        public String next() {
            // Null when the source JSON had no 'next' field.
            return next;
        }
    }

    @FunctionalInterface
    public interface EventParser {
        /**
         * Receives the tick already resolved by resolveEventTick rather than any raw field. A null
         * return drops the event without counting it as skipped. A thrown exception is logged and
         * counted by parseEvents.
         */
        CutsceneEvent parse(JsonObject json, int tick);
    }

    public static ParsedCutscene parseCutscene(ResourceLocation location, JsonObject json, EventParser eventParser) {
        // Uses CinematicsRegistry.FOLDER as the folder prefix to strip from the location.
        return parseCutscene(location, json, CinematicsRegistry.FOLDER, eventParser);
    }

    public static ParsedCutscene parseCutscene(ResourceLocation location, JsonObject json, String folder, EventParser eventParser) {
        ResourceLocation id = toCutsceneId(location, folder);
        int durationTicks = resolveDurationTicks(json);
        // resolveDurationTicks clamps every explicit or derived duration to at least 1. So this
        // only fires for its -1 result, when none of duration_ticks, root keyframes or
        // camera_path.keyframes is present.
        if (durationTicks <= 0) {
            throw new IllegalArgumentException("Cutscene '" + id + "' has invalid or missing duration");
        }

        CinematicCutscene.CameraPositionMode mode = parseCameraPositionMode(json);
        // Needs durationTicks to convert normalized legacy keyframe times into ticks.
        GlobalCameraPath cameraPath = parseCameraPath(id, json, durationTicks);
        // Needs durationTicks to scale fractional 'at' values.
        List<CutsceneEvent> events = parseEvents(json, durationTicks, eventParser);
        // Runs after parseEvents has sorted the list, so events reach each event point in tick
        // order and, within one tick, in file order.
        populatePathEvents(cameraPath, events);
        CutsceneSettings settings = parseCutsceneSettings(json);
        List<CinematicActor> actors = parseActors(json);
        // Absent means no chained cutscene. A value Gson cannot read as a string throws.
        String next = json.has("next") ? json.get("next").getAsString() : null;
        return new ParsedCutscene(id, durationTicks, cameraPath, events, mode, settings, actors, next);
    }

    public static ResourceLocation toCutsceneId(ResourceLocation location, String folder) {
        // Accepts the folder with or without a trailing slash.
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        String pathStr = location.m_135815_();
        // For pathStr 'cutscenes/intro/opening.json' and folder 'cutscenes', prefix is
        // 'cutscenes/'. cleanPath becomes 'intro/opening.json', then 'intro/opening' once the
        // extension is cut. A string outside the folder keeps its full text.
        String cleanPath = pathStr.startsWith(prefix)
            ? pathStr.substring(prefix.length())
            : pathStr;
        if (cleanPath.endsWith(".json")) {
            cleanPath = cleanPath.substring(0, cleanPath.length() - ".json".length());
        }
        ResourceLocation id = ResourceLocation.m_214293_(location.m_135827_(), cleanPath);
        // A null result from m_214293_ is reported as an invalid path instead of being returned.
        if (id == null) {
            throw new IllegalArgumentException("Invalid cutscene path: '" + cleanPath + "'");
        }
        return id;
    }

    public static CinematicCutscene.CameraPositionMode parseCameraPositionMode(JsonObject json) {
        // Only 'absolute', in any letter case, gives ABSOLUTE. A missing field or any other value,
        // such as 'relative', gives RELATIVE_TO_ANCHOR.
        if (json.has("camera_position_mode")
            && "absolute".equalsIgnoreCase(json.get("camera_position_mode").getAsString())) {
            return CinematicCutscene.CameraPositionMode.ABSOLUTE;
        }
        return CinematicCutscene.CameraPositionMode.RELATIVE_TO_ANCHOR;
    }

    public static GlobalCameraPath parseCameraPath(ResourceLocation cutsceneId, JsonObject rootJson, int durationTicks) {
        // Determine if camera should use native coordinates
        boolean shouldUseNative = shouldUseNativeCoordinates(rootJson);
        
        // A nested camera_path object wins over root keyframes when both exist.
        // resolveDurationTicks checks root keyframes first, though. So such a file takes its
        // duration from root keyframes but builds its path from camera_path.
        if (rootJson.has("camera_path") && rootJson.get("camera_path").isJsonObject()) {
            GlobalCameraPath path = parseLegacyCameraPath(cutsceneId, rootJson.getAsJsonObject("camera_path"), durationTicks);
            // Apply native mode if needed
            if (shouldUseNative) {
                // setNativeMode is only ever switched on. A root native=false therefore cannot
                // undo a camera_path.native=true already applied inside parseLegacyCameraPath.
                path.setNativeMode(true);
            }
            return path;
        }

        if (rootJson.has("keyframes") && rootJson.get("keyframes").isJsonArray()) {
            // The whole root object is mapped, so def.id and def.keyframes come from root-level
            // fields.
            CameraPathDef def = GSON.fromJson(rootJson, CameraPathDef.class);
            if (def == null || def.keyframes == null || def.keyframes.isEmpty()) {
                // An empty keyframes array yields an empty path named after the cutscene.
                // auto_smooth and native handling are then skipped.
                return new GlobalCameraPath(cutsceneId.toString());
            }
            if (def.id == null || def.id.isBlank()) {
                // A missing or blank id is filled from cutsceneId.
                def.id = cutsceneId.m_135815_();
            }
            GlobalCameraPath path = CameraPathConverter.fromDatapackDef(def, cutsceneId.toString(), false, true);
            if (rootJson.has("auto_smooth") && rootJson.get("auto_smooth").getAsBoolean()) {
                // Smoothing runs on the converted path before native mode is set.
                path.autoSmoothAndFixJumps();
            }
            // Root 'native' is read both here and through shouldUseNative. When it is false,
            // shouldUseNative also returns false, so camera_position_mode is ignored.
            if (rootJson.has("native") && rootJson.get("native").getAsBoolean()) {
                path.setNativeMode(true);
            }
            // Apply auto-detect for native coordinates
            if (shouldUseNative) {
                path.setNativeMode(true);
            }
            return path;
        }

        // With neither format present, an empty path is still returned so populatePathEvents has
        // something to attach events to.
        return new GlobalCameraPath(cutsceneId.toString());
    }

    public static List<CutsceneEvent> parseEvents(JsonObject rootJson, int durationTicks, EventParser eventParser) {
        List<CutsceneEvent> events = new ArrayList<>();
        // A missing or non-array events field gives an empty, mutable list.
        if (!rootJson.has("events") || !rootJson.get("events").isJsonArray()) {
            return events;
        }

        // skipped counts only exceptions from the EventParser. index counts every array element,
        // including non-objects and untimed ones, so logged indices match positions in the JSON
        // array.
        int skipped = 0;
        int index = 0;
        for (JsonElement el : rootJson.getAsJsonArray("events")) {
            if (!el.isJsonObject()) {
                index++;
                continue;
            }

            JsonObject eventJson = el.getAsJsonObject();
            // This runs outside the try. A tick, time or at value Gson cannot read as a number
            // therefore throws out of parseEvents and fails the whole cutscene. An event with none
            // of the three fields resolves to -1 and is dropped without a log entry.
            int tick = resolveEventTick(eventJson, durationTicks);
            if (tick < 0) {
                index++;
                continue;
            }

            try {
                CutsceneEvent event = eventParser.parse(eventJson, tick);
                // A null result, such as an unknown type from CinematicsRegistry.parseEvent, is
                // dropped silently.
                if (event != null) {
                    events.add(event);
                }
            } catch (Exception e) {
                LOGGER.warn("Skipping malformed event [{}] at tick {}: {}", index, tick, e.getMessage());
                skipped++;
            }
            index++;
        }

        if (skipped > 0) {
            LOGGER.warn("{} event(s) skipped due to parse errors", skipped);
        }

        // List.sort is stable, so events sharing a tick keep their array order. Ticks beyond
        // durationTicks are kept.
        events.sort(Comparator.comparingInt(CutsceneEvent::tick));
        return events;
    }

    private static void populatePathEvents(GlobalCameraPath cameraPath, List<CutsceneEvent> events) {
        for (CutsceneEvent event : events) {
            // Creates the event point for a tick on first use. Events with equal ticks share one
            // point.
            cameraPath.getOrCreateEventPoint(event.tick()).addEvent(event);
        }
    }

    /**
     * Sources are tried in this order: duration_ticks, then root keyframes in seconds, then
     * camera_path.keyframes in ticks. -1 means none applies.
     */
    public static int resolveDurationTicks(JsonObject json) {
        if (json.has("duration_ticks")) {
            // An explicit value of 0 or below becomes 1.
            return Math.max(1, json.get("duration_ticks").getAsInt());
        }

        if (json.has("keyframes") && json.get("keyframes").isJsonArray()) {
            // Starting at 0 means negative times never lower the result, and a list without any
            // 'time' gives 1 tick.
            float maxTimeSeconds = 0f;
            for (JsonElement element : json.getAsJsonArray("keyframes")) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject keyframe = element.getAsJsonObject();
                if (keyframe.has("time")) {
                    maxTimeSeconds = Math.max(maxTimeSeconds, keyframe.get("time").getAsFloat());
                }
            }
            float speed = json.has("speed") ? json.get("speed").getAsFloat() : 1.0f;
            float safeSpeed = speed > 0.0001f ? speed : 1.0f;
            // Times are seconds at 20 ticks per second, divided by playback speed. A last time of
            // 3.5 with speed 2 gives round(3.5 * 20 / 2) = 35 ticks. A speed of 0.0001 or less,
            // including negatives, falls back to 1.
            return Math.max(1, Math.round(maxTimeSeconds * 20.0f / safeSpeed));
        }

        if (json.has("camera_path") && json.get("camera_path").isJsonObject()) {
            JsonObject cameraPath = json.getAsJsonObject("camera_path");
            if (cameraPath.has("keyframes") && cameraPath.get("keyframes").isJsonArray()) {
                // Only explicit 'tick' fields count here. Say camera_path keyframes use only
                // normalized 'time' and there is no duration_ticks. The duration is then 1, and
                // parseLegacyCameraPath puts every keyframe on tick 0 or 1.
                int maxTick = 0;
                for (JsonElement element : cameraPath.getAsJsonArray("keyframes")) {
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    JsonObject keyframe = element.getAsJsonObject();
                    if (keyframe.has("tick")) {
                        maxTick = Math.max(maxTick, keyframe.get("tick").getAsInt());
                    }
                }
                return Math.max(1, maxTick);
            }
        }

        return -1;
    }

    public static int resolveEventTick(JsonObject json, int durationTicks) {
        // Precedence is tick, then time in seconds, then at. Results are clamped to 0, and -1
        // means the event is untimed.
        if (json.has("tick")) {
            return Math.max(0, json.get("tick").getAsInt());
        }
        if (json.has("time")) {
            // A time of 2.5 seconds gives round(50.0) = 50.
            return Math.max(0, Math.round(json.get("time").getAsFloat() * 20.0f));
        }
        if (json.has("at")) {
            float at = json.get("at").getAsFloat();
            // An 'at' from 0 to 1 inclusive is a fraction of the duration, so 0.5 of 200 ticks
            // gives 100. Outside that range it is read as seconds, so 3 gives 60. With a positive
            // duration, at = 1 means the last tick, never one second.
            if (at >= 0f && at <= 1f && durationTicks > 0) {
                return Math.max(0, Math.round(at * durationTicks));
            }
            return Math.max(0, Math.round(at * 20.0f));
        }
        return -1;
    }

    private static GlobalCameraPath parseLegacyCameraPath(ResourceLocation cutsceneId, JsonObject json, int durationTicks) {
        // Each keyframe must be a JSON object with a three-number pos array and either 'tick' or a
        // normalized 'time'. Unlike events, a bad keyframe is not skipped: its exception fails the
        // whole cutscene.
        GlobalCameraPath path = new GlobalCameraPath(cutsceneId.toString());
        // A keyframe's own path_type overrides this value, which defaults to catmull_rom.
        String globalInterp = json.has("interpolation") ? json.get("interpolation").getAsString() : "catmull_rom";

        for (JsonElement el : json.getAsJsonArray("keyframes")) {
            JsonObject kf = el.getAsJsonObject();

            int tick;
            if (kf.has("tick")) {
                tick = kf.get("tick").getAsInt();
            } else {
                // The time is normalized against the duration, so 0.25 with 200 ticks gives tick
                // 50.
                float timeNorm = kf.get("time").getAsFloat();
                tick = Math.round(timeNorm * durationTicks);
            }

            JsonArray posArr = kf.getAsJsonArray("pos");
            Vector3f pos = new Vector3f(
                posArr.get(0).getAsFloat(),
                posArr.get(1).getAsFloat(),
                posArr.get(2).getAsFloat()
            );

            float pitch = kf.has("pitch") ? kf.get("pitch").getAsFloat() : 0f;
            float yaw = kf.has("yaw") ? kf.get("yaw").getAsFloat() : 0f;
            float roll = kf.has("roll") ? kf.get("roll").getAsFloat() : 0f;
            // Missing angles default to 0 and are stored in the order pitch, yaw, roll.
            Vector3f rot = new Vector3f(pitch, yaw, roll);

            // A missing fov defaults to 70.
            float fov = kf.has("fov") ? kf.get("fov").getAsFloat() : 70f;
            String pathTypeName = kf.has("path_type") ? kf.get("path_type").getAsString() : globalInterp;

            CameraKeyframe keyframe = new CameraKeyframe(
                pos,
                rot,
                fov,
                CameraPathConverter.parsePathInterpolator(pathTypeName)
            );

            // A time interpolator is set only when named. Otherwise the keyframe keeps whatever
            // its constructor set.
            if (kf.has("pos_time")) {
                keyframe.setPosTimeInterpolator(CameraPathConverter.parseTimeInterpolator(kf.get("pos_time").getAsString()));
            }
            if (kf.has("rot_time")) {
                keyframe.setRotTimeInterpolator(CameraPathConverter.parseTimeInterpolator(kf.get("rot_time").getAsString()));
            }
            if (kf.has("fov_time")) {
                keyframe.setFovTimeInterpolator(CameraPathConverter.parseTimeInterpolator(kf.get("fov_time").getAsString()));
            }

            // Path bezier handles take three components, and each side is applied on its own.
            if (kf.has("path_bezier_left")) {
                JsonArray leftArray = kf.getAsJsonArray("path_bezier_left");
                keyframe.getPathBezier().setLeft(
                    leftArray.get(0).getAsFloat(),
                    leftArray.get(1).getAsFloat(),
                    leftArray.get(2).getAsFloat()
                );
            }
            if (kf.has("path_bezier_right")) {
                JsonArray rightArray = kf.getAsJsonArray("path_bezier_right");
                keyframe.getPathBezier().setRight(
                    rightArray.get(0).getAsFloat(),
                    rightArray.get(1).getAsFloat(),
                    rightArray.get(2).getAsFloat()
                );
            }

            // Position, rotation and fov bezier handles take two components each. They are applied
            // only when both left and right are given; a lone side is ignored.
            if (kf.has("pos_bezier_left") && kf.has("pos_bezier_right")) {
                JsonArray leftArray = kf.getAsJsonArray("pos_bezier_left");
                JsonArray rightArray = kf.getAsJsonArray("pos_bezier_right");
                keyframe.getPosBezier().setLeft(leftArray.get(0).getAsFloat(), leftArray.get(1).getAsFloat());
                keyframe.getPosBezier().setRight(rightArray.get(0).getAsFloat(), rightArray.get(1).getAsFloat());
            }
            if (kf.has("rot_bezier_left") && kf.has("rot_bezier_right")) {
                JsonArray leftArray = kf.getAsJsonArray("rot_bezier_left");
                JsonArray rightArray = kf.getAsJsonArray("rot_bezier_right");
                keyframe.getRotBezier().setLeft(leftArray.get(0).getAsFloat(), leftArray.get(1).getAsFloat());
                keyframe.getRotBezier().setRight(rightArray.get(0).getAsFloat(), rightArray.get(1).getAsFloat());
            }
            if (kf.has("fov_bezier_left") && kf.has("fov_bezier_right")) {
                JsonArray leftArray = kf.getAsJsonArray("fov_bezier_left");
                JsonArray rightArray = kf.getAsJsonArray("fov_bezier_right");
                keyframe.getFovBezier().setLeft(leftArray.get(0).getAsFloat(), leftArray.get(1).getAsFloat());
                keyframe.getFovBezier().setRight(rightArray.get(0).getAsFloat(), rightArray.get(1).getAsFloat());
            }

            path.add(tick, keyframe);
        }

        // These flags come from the camera_path object itself. Root-level native handling is
        // applied afterwards by parseCameraPath.
        if (json.has("auto_smooth") && json.get("auto_smooth").getAsBoolean()) {
            path.autoSmoothAndFixJumps();
        }
        if (json.has("native") && json.get("native").getAsBoolean()) {
            path.setNativeMode(true);
        }
        return path;
    }

    /**
     * Parses cutscene-level settings from the root JSON.
     * Supports a "settings" object with fade_in, fade_out, hide_ui, letterbox, and duration fields.
     *
     * @param rootJson the root cutscene JSON
     * @return parsed settings, or defaults if no settings object is found
     */
    public static CutsceneSettings parseCutsceneSettings(JsonObject rootJson) {
        if (rootJson.has("settings") && rootJson.get("settings").isJsonObject()) {
            JsonObject s = rootJson.getAsJsonObject("settings");
            // Inside a settings object every flag defaults to true when absent. The fade lasts 20
            // ticks and the letterbox 15 unless overridden.
            boolean fadeIn = !s.has("fade_in") || s.get("fade_in").getAsBoolean();
            boolean fadeOut = !s.has("fade_out") || s.get("fade_out").getAsBoolean();
            boolean hideUi = !s.has("hide_ui") || s.get("hide_ui").getAsBoolean();
            boolean letterbox = !s.has("letterbox") || s.get("letterbox").getAsBoolean();
            int fadeDuration = s.has("fade_duration_ticks") ? s.get("fade_duration_ticks").getAsInt() : 20;
            int letterboxDuration = s.has("letterbox_duration_ticks") ? s.get("letterbox_duration_ticks").getAsInt() : 15;
            return new CutsceneSettings(fadeIn, fadeOut, hideUi, letterbox, fadeDuration, letterboxDuration);
        }
        return CutsceneSettings.DEFAULT;
    }

    public static List<CinematicActor> parseActors(JsonObject rootJson) {
        List<CinematicActor> actors = new ArrayList<>();
        if (!rootJson.has("actors") || !rootJson.get("actors").isJsonArray()) {
            return actors;
        }
        for (JsonElement el : rootJson.getAsJsonArray("actors")) {
            // Non-object entries are skipped. An exception from CinematicActor.fromJson, however,
            // fails the whole cutscene.
            if (!el.isJsonObject()) {
                continue;
            }
            actors.add(CinematicActor.fromJson(el.getAsJsonObject()));
        }
        return actors;
    }

    /**
     * Auto-detect: should the camera animation use native coordinates?
     * 
     * If "native" field is explicitly set, it takes precedence.
     * 
     * Otherwise "camera_position_mode" is used as the hint:
     *   - missing or "absolute" -> not native
     *   - any other value -> native
     */
    private static boolean shouldUseNativeCoordinates(JsonObject rootJson) {
        // Explicit "native" field takes highest precedence
        if (rootJson.has("native")) {
            return rootJson.get("native").getAsBoolean();
        }
        
        // No camera_position_mode specified: not native
        if (!rootJson.has("camera_position_mode")) {
            return false;
        }
        
        // "absolute" mode = not native; anything else = native
        String mode = rootJson.get("camera_position_mode").getAsString();
        // A missing mode therefore gives RELATIVE_TO_ANCHOR without native coordinates. An
        // explicit 'relative' gives RELATIVE_TO_ANCHOR with native coordinates.
        return !"absolute".equalsIgnoreCase(mode);
    }
}
