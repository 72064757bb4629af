/*
 * Loads the cutscene JSON files from the cutscenes folder on each resource reload and serves them
 * by id from a static map. The reload callback runs apply. apply parses each file through
 * CinematicJsonParser with parseEvent as the event decoder, logs and leaves out files that throw,
 * and then swaps in an immutable copy of the results. parseEvent resolves each event type through
 * CinematicEventParserRegistry. The built-in parsers are registered in the static initializer, so
 * they exist before any file is read.
 */
package dev.pellatec.lumiera.cinematics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.pellatec.lumiera.cinematics.event.BuiltinEventParsers;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CinematicsRegistry extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogManager.getLogger("CinematicsRegistry");
    private static final Gson GSON = new GsonBuilder().setLenient().create();
    public static final String FOLDER = "cutscenes";

    static {
        // Runs once when the class initializes, so built-in event types are known before the first
        // apply.
        BuiltinEventParsers.registerAll();
    }

    /**
     * Replaced as a whole on each reload and never mutated. It stays empty until the first reload.
     */
    private static Map<ResourceLocation, CinematicCutscene> CUTSCENES = Collections.emptyMap();

    public CinematicsRegistry() {
        super(GSON, FOLDER);
    }

    protected void apply(Map<ResourceLocation, JsonElement> input, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, CinematicCutscene> loaded = new HashMap<>();
        LOGGER.info("CinematicsRegistry: scanning folder '{}' with {} resource(s)", FOLDER, input.size());
        input.forEach((rl, json) -> {
            try {
                // A file that throws, including one whose root is not a JSON object, is logged and
                // left out while the others still load.
                ParsedCutscene parsed = parseCutscene(rl, json.getAsJsonObject());
                if (parsed == null) {
                    return;
                }
                // A later file that resolves to the same id replaces an earlier one.
                loaded.put(parsed.id, parsed.cutscene);
            } catch (Exception e) {
                LOGGER.error("Failed to parse cutscene {}: {}", rl, e.toString());
            }
        });
        // Assigned only after every file is parsed, so the half-filled map is never published.
        CUTSCENES = Map.copyOf(loaded);
        LOGGER.info("Loaded {} cutscene(s) from datapacks.", CUTSCENES.size());
    }

    public static Map<ResourceLocation, CinematicCutscene> all() {
        return CUTSCENES;
    }

    public static CinematicCutscene get(ResourceLocation id) {
        // Returns null for an id that did not load.
        return CUTSCENES.get(id);
    }

    private static ParsedCutscene parseCutscene(ResourceLocation location, JsonObject json) {
        CinematicJsonParser.ParsedCutscene parsed = CinematicJsonParser.parseCutscene(
            location,
            json,
            FOLDER,
            CinematicsRegistry::parseEvent
        );
        return new ParsedCutscene(parsed.id(), parsed.toCutscene());
    }

    public static CutsceneEvent parseEvent(JsonObject json) {
        // Works only on raw JSON with an explicit 'tick' field, unlike the time and at forms that
        // resolveEventTick accepts.
        if (!json.has("tick")) {
            LOGGER.warn("Event is missing required 'tick' field: {}", json);
            return null;
        }
        return parseEvent(json, json.get("tick").getAsInt());
    }

    public static CutsceneEvent parseEvent(JsonObject json, int tick) {
        // Returns null for a missing or unregistered type. parseEvents drops that result without
        // counting it as skipped.
        if (!json.has("type")) {
            LOGGER.warn("Event at tick {} is missing required 'type' field: {}", tick, json);
            return null;
        }

        String rawType = json.get("type").getAsString();
        if (CinematicEventParserRegistry.find(rawType) == null) {
            LOGGER.warn("Unknown event type '{}' at tick {}", rawType, tick);
            return null;
        }

        return CinematicEventParserRegistry.parse(rawType, json, tick);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> input, ResourceManager manager, ProfilerFiller filler) {
        // The reload callback does nothing but run apply.
        apply(input, manager, filler);
    }

    private record ParsedCutscene(ResourceLocation id, CinematicCutscene cutscene) {
    }
}
