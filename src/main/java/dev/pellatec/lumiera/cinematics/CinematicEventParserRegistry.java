/*
 * Keeps one static map, safe for concurrent use, from event type to a parser that turns an event's
 * JSON object and tick into a CutsceneEvent. register overwrites an existing entry, while
 * registerDefault only fills an empty one. So a later register call overrides a default, and a
 * default registered afterwards never displaces an existing parser. Every store, removal and
 * lookup goes through canonicalType first.
 */
package dev.pellatec.lumiera.cinematics;

import com.google.gson.JsonObject;

import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Open registry for cutscene event parsers, keyed by trimmed, lower-cased type.
 *
 * A namespaced type such as fabric:sound that has no parser of its own falls
 * back to the parser registered for the part after the colon.
 */
public final class CinematicEventParserRegistry {
    /**
     * Keyed by the output of canonicalType; validate keeps null parsers out, since
     * ConcurrentHashMap rejects null values.
     */
    private static final Map<String, EventParser> PARSERS = new ConcurrentHashMap<>();

    private CinematicEventParserRegistry() {}

    @FunctionalInterface
    public interface EventParser {
        CutsceneEvent parse(JsonObject eventJson, int tick);
    }

    /**
     * A blank type or a null parser throws IllegalArgumentException before the map is touched.
     */
    public static void register(String type, EventParser parser) {
        validate(type, parser);
        PARSERS.put(canonicalType(type), parser);
    }

    public static void registerDefault(String type, EventParser parser) {
        validate(type, parser);
        PARSERS.putIfAbsent(canonicalType(type), parser);
    }

    private static void validate(String type, EventParser parser) {
        if (type == null || type.isBlank()) {
            throw new IllegalArgumentException("Event type cannot be null or blank");
        }
        if (parser == null) {
            throw new IllegalArgumentException("Event parser cannot be null");
        }
    }

    public static void unregister(String type) {
        if (type == null || type.isBlank()) return;
        PARSERS.remove(canonicalType(type));
    }

    public static void clear() {
        PARSERS.clear();
    }

    /**
     * Returns null when no parser matches, including for a null or blank type.
     */
    public static CutsceneEvent parse(String type, JsonObject eventJson, int tick) {
        EventParser parser = find(type);
        return parser != null ? parser.parse(eventJson, tick) : null;
    }

    /**
     * An exact match wins. Otherwise only the text after the first colon is tried: " Ns:Sound "
     * becomes ns:sound and then sound, and a:b:c falls back to b:c, not c.
     */
    public static EventParser find(String type) {
        if (type == null || type.isBlank()) return null;
        String canonical = canonicalType(type);
        EventParser parser = PARSERS.get(canonical);
        if (parser != null) return parser;
        int idx = canonical.indexOf(':');
        return idx >= 0 ? PARSERS.get(canonical.substring(idx + 1)) : null;
    }

    public static String canonicalType(String rawType) {
        return rawType == null ? "" : rawType.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Strips the namespace every time, unlike find, which strips it only when the full type has no
     * parser.
     */
    public static String normalizeType(String rawType) {
        String type = canonicalType(rawType);
        int idx = type.indexOf(':');
        return idx >= 0 ? type.substring(idx + 1) : type;
    }
}
