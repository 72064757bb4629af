/*
 * Writes a data pack, starts the game, then changes the pack on disk: it adds an outro cutscene in
 * a second namespace and moves pan's last keyframe from 2.5 to 5 seconds. The checks before reload
 * show that the running game still uses what it loaded at start. The checks after show that
 * /lumiera reload has read the new files.
 */
package dev.pellatec.lumiera.commands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J9: data-pack cutscenes and camera paths added or changed after start appear after /lumiera reload. */
class ReloadCommandTest {

    @Test
    void reloadReadsTheDataPacksAgain(@TempDir Path pack) throws Exception {
        Path cutscenes = Files.createDirectories(pack.resolve("data/demo/cutscenes"));
        Path paths = Files.createDirectories(pack.resolve("data/demo/camera_paths"));
        Files.writeString(cutscenes.resolve("intro.json"), "{\"duration_ticks\": 60}");
        String pan = "{\"keyframes\":[{\"time\":0,\"pos\":[0,-58,0]},{\"time\":2.5,\"pos\":[8,-56,4]}]}";
        Files.writeString(paths.resolve("pan.json"), pan);
        TestGame game = TestGame.start(pack, 4);

        Files.writeString(Files.createDirectories(pack.resolve("data/other/cutscenes")).resolve("outro.json"),
                "{\"duration_ticks\": 40}");
        // Doubling pan's last time should double its duration from 50t to 100t once it is
        // reloaded.
        Files.writeString(paths.resolve("pan.json"), pan.replace("2.5", "5"));
        String before = game.run("/lumiera cutscene list", "/lumiera info demo:pan");
        // Before reload there is one cutscene and pan still lasts 50 ticks.
        assertTrue(before.contains("[chat] Cutscenes (1): demo:intro") && before.contains("duration=50t"), before);

        String reload = game.run("/lumiera reload");
        assertTrue(reload.contains("[chat] Triggered datapack reload."), reload);
        String after = game.run("/lumiera cutscene list", "/lumiera info demo:pan");
        assertTrue(after.contains("[chat] Cutscenes (2): demo:intro, other:outro"), after);
        // 5 seconds at 20 ticks a second gives 100t.
        assertTrue(after.contains("[chat] Path 'demo:pan' [datapack] keyframes=2, duration=100t (5.00s)"), after);
    }
}
