package dev.pellatec.lumiera.cinematics.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import dev.pellatec.lumiera.cinematics.CinematicsRegistry;

import java.util.Map;

/**
 * Render / re-ingest a {@link CutsceneEvent} as a cinematic <em>JSON</em> event object. Reading goes
 * through {@link dev.pellatec.lumiera.cinematics.CinematicsRegistry#parseEvent}.
 *
 * <p>{@link #write} emits the {@code type} + {@code tick} plus the payload fields; {@link #read}
 * reconstitutes one.
 */
public final class CutsceneEventJson {

    private CutsceneEventJson() {
    }

    /**
     * Renders an event as a JSON event object: {@code tick}, {@code type}, and the typed payload
     * fields spread alongside them. The payload is encoded with the event type's registered
     * {@link com.mojang.serialization.Codec} through the JSON ops.
     *
     * @param event the event
     * @return a JSON object, re-ingestable by {@link #read}
     */
    public static JsonObject write(CutsceneEvent event) {
        // Tick and type go in first, so payload keys with the same names overwrite them.
        JsonObject o = new JsonObject();
        o.addProperty("tick", event.tick());
        o.addProperty("type", event.type());

        Codec<EventPayload> codec = EventCodecs.byType(event.type());
        // An unknown type yields only tick and type, with no payload fields.
        if (codec == null) return o;
        // An encoding error is dropped silently, leaving just tick and type.
        codec.encodeStart(JsonOps.INSTANCE, event.payload()).result().ifPresent(el -> {
            // Payloads that encode to a non-object are discarded. Only object fields can be spread
            // alongside tick and type.
            if (el.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                    o.add(e.getKey(), e.getValue());
                }
            }
        });
        return o;
    }

    /**
     * Reconstitutes an event from a JSON event object via the registry's event parser.
     *
     * @param json an object with at least {@code type} + payload
     * @param tick tick handed to the parser
     * @return the parsed event, or {@code null} if it could not be parsed
     */
    public static CutsceneEvent read(JsonObject json, int tick) {
        // The result depends entirely on the registry parser, including null on failure.
        return CinematicsRegistry.parseEvent(json, tick);
    }
}
