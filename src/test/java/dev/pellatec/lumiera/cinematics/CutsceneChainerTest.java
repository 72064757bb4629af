/*
 * Tests chaining. Three data-pack cutscenes load into one game that both tests share: "first"
 * names "second" as next, and "loop" names itself. The tests play them through commands and count
 * chat lines to see when a follow-up starts, that a stop breaks the chain, and that a self-chain
 * ends at the depth limit.
 */
package dev.pellatec.lumiera.cinematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J13: a cutscene's "next" plays once it has ended; a chain stops at its depth limit. */
class CutsceneChainerTest {

    /**
     * The directory and the game are static so that one game, started once in start(), serves both
     * tests. Each test therefore waits out ticks that earlier plays may still hold.
     */
    @TempDir
    static Path pack;
    static TestGame game;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createDirectories(pack.resolve("data/t/cutscenes"));
        // The same settings block, with fades and letterbox off, is spliced into each file.
        String quiet = "\"settings\": {\"fade_in\": false, \"fade_out\": false, \"letterbox\": false}";
        Files.writeString(dir.resolve("first.json"), "{\"duration_ticks\": 10, \"next\": \"t:second\", " + quiet
                + ", \"events\": [{\"tick\": 0, \"type\": \"chat\", \"text\": \"first\"}]}");
        Files.writeString(dir.resolve("second.json"), "{\"duration_ticks\": 10, " + quiet
                + ", \"events\": [{\"tick\": 0, \"type\": \"chat\", \"text\": \"second\"}]}");
        // "loop" lasts 2 ticks and names itself as next, so only the depth limit ends it.
        Files.writeString(dir.resolve("loop.json"), "{\"duration_ticks\": 2, \"next\": \"t:loop\", " + quiet
                + ", \"events\": [{\"tick\": 0, \"type\": \"chat\", \"text\": \"again\"}]}");
        game = TestGame.start(pack, 4);
    }

    @Test
    void nextPlaysAfterTheCutsceneEnds() {
        // After 10 ticks "first" has ended but "second" has not begun. It shows within the next 2
        // ticks.
        String first = game.run("/lumiera cutscene play t:first", "tick 10");
        assertTrue(first.contains("[chat] first"), first);
        assertFalse(first.contains("[chat] second"), first);
        assertTrue(game.run("tick 2").contains("[chat] second"));

        // A stopped cutscene's next does not follow.
        game.run("tick 10", "/lumiera cutscene play t:first", "tick 3", "/lumiera cutscene stop");
        assertFalse(game.run("tick 20").contains("[chat] second"));
    }

    @Test
    void aChainStopsAtItsDepthLimit() {
        // 80 ticks would allow far more than 17 runs of a 2-tick cutscene, so the count is set by
        // the limit, not by time.
        String out = game.run("/lumiera cutscene play t:loop", "tick 80");
        // The direct play and 16 follow-ups.
        assertEquals(17, out.split("\\[chat\\] again", -1).length - 1, out);
        assertTrue(out.contains("Cutscene chain from 't:loop' reached depth limit (16), stopping"), out);
    }
}
