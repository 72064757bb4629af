/*
 * Runs rename, interpolation and delete one after another on saved files in a new game. Each step
 * works on what the step before left, and each is checked by both its chat reply and the JSON on
 * disk.
 */
package dev.pellatec.lumiera.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/** J8: /lumiera rename, interpolation and delete change the saved files in the game's cinematics/ folder. */
class SavedPathCommandsTest {

    @Test
    void renameInterpolationAndDeleteChangeTheFiles() throws Exception {
        TestGame game = TestGame.start();
        // flyby has keyframes at 0, 40 and 80, so setting a mode later must change three pathType
        // entries.
        Path flyby = SavedPathFiles.write(game.gameDir, "flyby", "", 0, 40, 80);
        Path orbit = SavedPathFiles.write(game.gameDir, "orbit", "", 0, 20);
        // The file rename should produce, next to flyby.json.
        Path sweep = flyby.resolveSibling("sweep.json");

        String rename = game.run("/lumiera rename flyby sweep");
        assertTrue(rename.contains("[chat] Renamed 'flyby' -> 'sweep'."), rename);
        assertFalse(Files.exists(flyby));
        // Renaming moves the file and rewrites the id inside it.
        assertTrue(Files.readString(sweep).contains("\"id\": \"sweep\""));

        String interp = game.run("/lumiera interpolation sweep bezier");
        assertTrue(interp.contains("[chat] Set interpolation for 'sweep' to bezier"), interp);
        String json = Files.readString(sweep);
        // Counting occurrences of the new pathType shows that all three keyframes changed; bezier
        // also writes pathBezier handles.
        assertEquals(3, json.split("\"pathType\": \"bezier\"").length - 1, json);
        assertTrue(json.contains("\"pathBezier\""), json);

        String unknownMode = game.run("/lumiera interpolation sweep wobbly");
        assertTrue(unknownMode.contains("[chat] Unknown interpolation mode: 'wobbly'"), unknownMode);
        // A rejected mode leaves the file exactly as it was.
        assertEquals(json, Files.readString(sweep));

        String delete = game.run("/lumiera delete orbit", "/lumiera delete orbit");
        assertTrue(delete.contains("[chat] Deleted saved path 'orbit'.\n"), delete);
        // The second delete finds nothing and says so.
        assertTrue(delete.contains("[chat] Unknown saved path: 'orbit'"), delete);
        assertFalse(Files.exists(orbit));
        assertTrue(game.run("/lumiera list saved").contains("[chat] Saved (1): sweep"));
    }
}
