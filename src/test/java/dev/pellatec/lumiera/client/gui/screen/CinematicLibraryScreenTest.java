package dev.pellatec.lumiera.client.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/**
 * J28 and the check: a path built with the editor keys, saved from the library screen, is
 * listed by {@code /lumiera list saved} and plays; the screen then renames, duplicates, loads and
 * deletes (after its confirm). Rows start at y 76, the action buttons at y 204; the details form
 * has its name box at y 83 and its confirm button at x 217, y 149.
 */
class CinematicLibraryScreenTest {

    @Test
    void savesListsPlaysRenamesDuplicatesLoadsAndDeletes() throws Exception {
        TestGame game = TestGame.start();
        Path dir = game.gameDir.resolve("cinematics");
        game.run("key key.lumiera.edit_mode", "move 0 -60 0 0 0", "key key.lumiera.add_keyframe",
                "move 5 -60 0 90 0", "key key.lumiera.add_keyframe", "move 10 -58 5 45 10",
                "key key.lumiera.add_keyframe", "key key.lumiera.edit_mode", "key key.lumiera.open_library");
        String out = game.run("click 370 20", "click 200 90", "key ctrl+A", "type intro", "click 250 158", "screen");
        assertTrue(out.contains("[screen] dev.pellatec.lumiera.client.gui.screen.CinematicLibraryScreen")
                && out.contains("[text] intro") && out.contains(": 0,0,427,240 #D0101010; "), out);
        out = game.run("key ESCAPE", "/lumiera list saved", "move 20 -60 20", "/lumiera play intro", "tick 40");
        assertTrue(out.contains("[chat] Saved (1): intro") && out.contains("[camera] pos=5.00,-58.38,0.00 rot=90.0,0.0,0.0")
                && out.contains("[camera] pos=7.00,-57.58,2.00"), out);

        // Rename (the only row): the file moves.
        game.run("key key.lumiera.open_library", "click 50 80", "click 220 214", "click 200 90", "key ctrl+A",
                "type opening", "click 250 158");
        assertTrue(Files.exists(dir.resolve("opening.json")) && !Files.exists(dir.resolve("intro.json")));
        // Duplicate proposes "<name>_copy".
        out = game.run("click 300 214", "screen");
        assertTrue(out.contains("value=\"opening_copy\""), out);
        game.run("click 250 158");
        assertTrue(Files.exists(dir.resolve("opening_copy.json")));

        // Load (after an edit): the notice shows and the saved three keyframes are back.
        game.run("key ESCAPE", "key key.lumiera.edit_mode", "key key.lumiera.add_keyframe");
        assertEquals(4, CameraAnimIdeCache.getPath().getPoints().size());
        out = game.run("key key.lumiera.open_library", "click 200 47", "type opening_copy", "click 50 80", "click 150 214", "screen");
        assertTrue(out.contains("[text] Cinematic loaded into the editor."), out);
        assertEquals(3, CameraAnimIdeCache.getPath().getPoints().size());

        // Delete asks first; Cancel keeps the file, Delete removes it.
        out = game.run("click 213 130", "click 370 214", "screen");
        assertTrue(out.contains("[text] Delete 'opening_copy'?") && out.contains(": 0,0,427,240 #80000000; "), out);
        game.run("click 160 140", "click 370 214");
        assertTrue(Files.exists(dir.resolve("opening_copy.json")));
        game.run("click 250 140");
        assertFalse(Files.exists(dir.resolve("opening_copy.json")));
        assertTrue(game.run("/lumiera list saved").contains("[chat] Saved (1): opening"));
    }
}
