/*
 * Writes a lumiera-client.toml that turns on allowServerCommands, then plays a cutscene of four
 * server-bound events. Each result is looked for in the output one game tick after its cutscene
 * tick.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import static dev.pellatec.lumiera.client.cinematics.executor.CutsceneEventsTest.assertAt;
import static dev.pellatec.lumiera.client.cinematics.executor.CutsceneEventsTest.play;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J12: with cutscene commands allowed in lumiera-client.toml, the command events reach the server. */
class CutsceneCommandEventsTest {

    @Test
    void allowedCommandEventsRunOnTheServer(@TempDir Path gameDir, @TempDir Path pack) throws Exception {
        Files.writeString(Files.createDirectories(gameDir.resolve("config")).resolve("lumiera-client.toml"),
                "[cutscene]\nallowServerCommands = true\n");
        // A run_command with as_chat sends its text as the player's chat message, and set_block
        // takes its position as a space-separated string.
        Files.writeString(Files.createDirectories(pack.resolve("data/t/cutscenes")).resolve("commands.json"), """
                {"duration_ticks": 10, "events": [
                  {"tick": 2, "type": "spawn_mob", "entity": "minecraft:pig", "pos": [3, -60, 3]},
                  {"tick": 4, "type": "run_command", "command": "/lumiera cutscene list"},
                  {"tick": 5, "type": "run_command", "command": "hello", "as_chat": true},
                  {"tick": 6, "type": "set_block", "pos": "1 -60 1", "block": "minecraft:stone"}]}""");
        // This start also passes the game directory that holds the config.
        TestGame game = TestGame.start(gameDir, pack, 4);
        List<String> t = play(game, "t:commands", 12);
        assertAt(t, 3, "[entity] + minecraft:pig #");
        // The list command's reply reaches chat, so the leading slash in the event's command is
        // accepted.
        assertAt(t, 5, "[chat] Cutscenes (1): t:commands");
        assertAt(t, 6, "[chat] <Dev> hello");
        assertAt(t, 7, "[chat] Changed the block at 1, -60, 1");
    }
}
