/*
 * Tests loading cutscenes from a data pack at start. The test writes files into a temporary pack,
 * starts the game, then checks the startup log for the bad events and the bad file, the cutscene
 * list command, the registry's parsed cutscenes, and the reply for an unknown id.
 */
package dev.pellatec.lumiera.cinematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.testing.TestGame;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J11: data-pack cutscenes load at start, show in the list, and bad parts are logged and left out. */
class CutsceneLoadingTest {

    @Test
    void dataPackCutscenesLoadAndBadPartsAreLogged(@TempDir Path pack) throws Exception {
        // dir is the "sub" folder. resolveSibling puts intro.json and broken.json in cutscenes
        // itself, so their ids have no sub path, while deep.json becomes test:sub/deep.
        Path dir = Files.createDirectories(pack.resolve("data/test/cutscenes/sub"));
        // show_text without text fails its parser and bogus has no parser; both are logged and
        // dropped. "time": 1 gives tick 20, and "Lumiera:Say" normalises to chat.
        Files.writeString(dir.resolveSibling("intro.json"), """
                {"duration_ticks": 40, "events": [
                  {"tick": 5, "type": "chat", "text": "hi"},
                  {"tick": 6, "type": "show_text"},
                  {"tick": 7, "type": "bogus"},
                  {"time": 1, "type": "Lumiera:Say", "text": "late"}]}""");
        Files.writeString(dir.resolve("deep.json"), "{\"camera_path\": {\"keyframes\": [{\"tick\": 12, \"pos\": [0, 0, 0]}]}}");
        // deep.json sets no duration_ticks and gets 12 from its last camera keyframe. broken.json
        // has only an empty event list and is rejected as a whole.
        Files.writeString(dir.resolveSibling("broken.json"), "{\"events\": []}");

        TestGame game = TestGame.start(pack, 4);
        String log = game.output();
        assertTrue(log.contains("Failed to parse event 'show_text' at tick 6"), log);
        assertTrue(log.contains("Unknown event type 'bogus' at tick 7"), log);
        assertTrue(log.contains("Failed to parse cutscene test:broken"), log);

        String list = game.run("/lumiera cutscene list");
        assertTrue(list.contains("[chat] Cutscenes (2): "), list);
        assertTrue(list.contains("test:intro") && list.contains("test:sub/deep"), list);
        assertFalse(list.contains("broken"), list);

        CinematicCutscene intro = CinematicsRegistry.get(new ResourceLocation("test", "intro"));
        // Two of the four events remain, and the later one at index 1 is the aliased chat at tick
        // 20.
        assertEquals(2, intro.events.size());
        assertEquals("chat", intro.events.get(1).type());
        assertEquals(20, intro.events.get(1).tick());
        assertEquals(12, CinematicsRegistry.get(new ResourceLocation("test", "sub/deep")).durationTicks);

        // An id that is not in the registry gets a chat reply.
        String unknown = game.run("/lumiera cutscene play test:nope");
        assertTrue(unknown.contains("[chat] Unknown cutscene: test:nope"), unknown);
    }
}
