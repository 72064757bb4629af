/*
 * Tests event parsing. CinematicsRegistry.parseEvent normalises the type and finds its parser,
 * CutsceneEventJson writes and reads events back, and CinematicJsonParser.resolveEventTick and
 * parseEvents turn timing keys into ticks and build a sorted event list.
 */
package dev.pellatec.lumiera.cinematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.pellatec.lumiera.cinematics.event.BuiltinEventParsers;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventJson;
import dev.pellatec.lumiera.cinematics.event.payload.FadePayload;
import dev.pellatec.lumiera.cinematics.event.payload.FovPunchPayload;
import dev.pellatec.lumiera.cinematics.event.payload.HideHudPayload;
import org.junit.jupiter.api.Test;

/** Event types are normalised to their canonical names, and events are timed by tick, time or at. */
class CinematicJsonParserTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static CutsceneEvent parse(String text) {
        // Built-in parsers are registered on each call, so these checks do not depend on another
        // test having registered them first. Every parsed event gets tick 4.
        BuiltinEventParsers.registerAll();
        return CinematicsRegistry.parseEvent(json(text), 4);
    }

    @Test
    void eventTypesAreNormalisedAndSurviveAJsonRoundTrip() {
        // Case, spaces, a namespace and an alias all lead to the canonical type.
        assertEquals("chat", parse("{\"type\": \" Lumiera:SAY \", \"text\": \"x\"}").type());
        // "vignette_pulse" is an alias that maps to the canonical "vignette".
        assertEquals("vignette", parse("{\"type\": \"vignette_pulse\"}").type());
        assertEquals(new HideHudPayload(false), parse("{\"type\": \"hud\", \"action\": \"show\"}").payload());
        // A fade that gives only a colour takes 0, 1 and 20 for the other payload values, and the
        // "#FF8800" string becomes the int 0xFF8800.
        assertEquals(new FadePayload(0F, 1F, 20, 0xFF8800), parse("{\"type\": \"fade\", \"color\": \"#FF8800\"}").payload());
        // An unknown type yields null rather than an exception.
        assertNull(parse("{\"type\": \"nope:unknown\"}"));
        // Trims, lowercases and removes only the first segment: " A:B:C" becomes "b:c".
        assertEquals("b:c", CinematicEventParserRegistry.normalizeType(" A:B:C"));

        // "Zoom" is an alias of fov_punch. Only zoom and out are given, so the two middle payload
        // values are 0.
        CutsceneEvent zoom = parse("{\"type\": \"Zoom\", \"zoom\": 12, \"out\": 3}");
        assertEquals(new CutsceneEvent(4, "fov_punch", new FovPunchPayload(12F, 0, 0, 3)), zoom);
        // The written JSON holds the canonical type, so reading it back with the same tick gives
        // an equal event.
        JsonObject written = CutsceneEventJson.write(zoom);
        assertEquals("fov_punch", written.get("type").getAsString());
        assertEquals(zoom, CutsceneEventJson.read(written, 4));
    }

    @Test
    void eventsAreTimedByTickThenTimeThenAt() {
        // "tick" beats "time", and "time" beats "at"; 1.5 s is 30 ticks.
        assertEquals(7, CinematicJsonParser.resolveEventTick(json("{\"tick\": 7, \"time\": 1}"), 200));
        assertEquals(30, CinematicJsonParser.resolveEventTick(json("{\"time\": 1.5, \"at\": 0.1}"), 200));
        // "at" is a fraction of the 200-tick duration: 0.5 gives 100 and 1 gives the end, 200.
        assertEquals(100, CinematicJsonParser.resolveEventTick(json("{\"at\": 0.5}"), 200));
        assertEquals(200, CinematicJsonParser.resolveEventTick(json("{\"at\": 1}"), 200));
        // An "at" of 3, beyond the 0..1 range, gives 60, the tick that 3 seconds would give.
        assertEquals(60, CinematicJsonParser.resolveEventTick(json("{\"at\": 3}"), 200));
        assertEquals(0, CinematicJsonParser.resolveEventTick(json("{\"tick\": -4}"), 200));
        // A negative tick is clamped to 0, and -1 marks an event with no timing key.
        assertEquals(-1, CinematicJsonParser.resolveEventTick(json("{\"type\": \"chat\"}"), 200));

        // No timing key: dropped; a parser that throws: skipped; the rest sorted by tick, ties in
        // file order.
        JsonObject root = json("""
                {"events": [{"tick": 9, "type": "b"}, {"type": "x"}, {"at": 0.5, "type": "c"},
                  {"tick": 1, "type": "boom"}, {"time": 0.25, "type": "d"}]}""");
        // Over a 10-tick duration, "at" 0.5 and "time" 0.25 both give tick 5, so c comes before d
        // only by file order.
        List<CutsceneEvent> events = CinematicJsonParser.parseEvents(root, 10, (e, tick) -> {
            if (e.get("type").getAsString().equals("boom")) throw new IllegalStateException("bad event");
            return new CutsceneEvent(tick, e.get("type").getAsString(), null);
        });
        assertEquals(List.of("c@5", "d@5", "b@9"), events.stream().map(e -> e.type() + "@" + e.tick()).toList());
    }
}
