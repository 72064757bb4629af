/*
 * Builds a data pack holding demo:pan and a game folder holding the saved flyby and orbit. It then
 * runs help, list in its three forms and info, and checks the chat lines they print. The counts
 * and durations in the expected info lines follow from the files written here.
 */
package dev.pellatec.lumiera.commands;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J5: /lumiera help, list and info answer over the saved library and the data-pack camera paths. */
class InspectCommandsTest {

    @Test
    void helpListAndInfo(@TempDir Path pack) throws Exception {
        Path paths = Files.createDirectories(pack.resolve("data/demo/camera_paths"));
        Files.writeString(paths.resolve("pan.json"),
                "{\"keyframes\":[{\"time\":0,\"pos\":[0,-58,0]},{\"time\":2.5,\"pos\":[8,-56,4]}]}");
        TestGame game = TestGame.start(pack, 4);
        // flyby gets keyframes at 0, 40 and 80 and three events on two ticks, 10 and 20, which
        // info reports as eventPoints=2 and actions=3. Its 80-tick length is 4.00s at 20 ticks a
        // second.
        SavedPathFiles.write(game.gameDir, "flyby", """
                "nativeMode": true, "center": {"x": 1, "y": 2, "z": 3},
                "events": [{"tick": 10, "type": "letterbox"}, {"tick": 10, "type": "fade"},
                           {"tick": 20, "type": "hide_hud"}],""", 0, 40, 80);
        SavedPathFiles.write(game.gameDir, "orbit", "", 0, 20);

        String help = game.run("/lumiera help");
        assertTrue(help.contains("[chat] Camera command quick reference:") && help.contains("[chat] /lumiera reload"), help);

        String all = game.run("/lumiera list");
        // The bare list shows saved ids before data-pack ids, each group with its count.
        assertTrue(all.contains("[chat] Saved (2): flyby, orbit\n[chat] Datapack (1): demo:pan"), all);
        String saved = game.run("/lumiera list saved");
        assertTrue(saved.contains("[chat] Saved (2): flyby, orbit") && !saved.contains("Datapack"), saved);
        String datapack = game.run("/lumiera list datapack");
        assertTrue(datapack.contains("[chat] Datapack (1): demo:pan") && !datapack.contains("Saved"), datapack);

        String info = game.run("/lumiera info flyby", "/lumiera info demo:pan", "/lumiera info nothing");
        assertTrue(info.contains("[chat] Path 'flyby' [saved] keyframes=3, duration=80t (4.00s), eventPoints=2, "
                + "actions=3, native=true"), info);
        // pan's last keyframe at time 2.5 becomes 50t, so data-pack times are read as seconds.
        assertTrue(info.contains("[chat] Path 'demo:pan' [datapack] keyframes=2, duration=50t (2.50s), eventPoints=0, "
                + "actions=0, native=false"), info);
        // A bare id with no saved file is reported under the minecraft: namespace it was resolved
        // to.
        assertTrue(info.contains("[chat] Unknown path: 'minecraft:nothing'"), info);
        // No part of the output may mention an error.
        assertFalse(info.contains("error"), info);
    }
}
