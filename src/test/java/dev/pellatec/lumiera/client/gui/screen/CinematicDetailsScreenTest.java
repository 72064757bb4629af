package dev.pellatec.lumiera.client.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.pellatec.lumiera.commandutil.CinematicLibrary;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/**
 * The library's name checks in the save / rename / duplicate form: an empty name and each
 * forbidden character are refused, surrounding spaces are dropped; a name taken by another
 * cinematic first arms an overwrite warning (editing the name disarms it, a second confirm
 * overwrites), while the path's own id, and renaming onto the same name, go through at once.
 */
class CinematicDetailsScreenTest {

    private static final String NAME_BOX = "click 200 90";
    private static final String CONFIRM = "click 250 158";

    private static List<String> saved() {
        return CinematicLibrary.list().stream().map(CinematicLibrary.Entry::id).sorted().toList();
    }

    @Test
    void refusesBadNamesAndWarnsBeforeOverwriting() throws Exception {
        TestGame game = TestGame.start();
        game.run("key key.lumiera.edit_mode", "key key.lumiera.add_keyframe", "key key.lumiera.open_library", "click 370 20");
        String out = game.run(NAME_BOX, "key ctrl+A", "key BACKSPACE", CONFIRM, "screen");
        assertTrue(out.contains("[text] Enter a name."), out);
        for (char c : "/\\:*?\"<>|".toCharArray()) {
            out = game.run(NAME_BOX, "key ctrl+A", "type a" + c + "b", CONFIRM, "screen");
            assertTrue(out.contains("[text] Name has a forbidden character."), c + " " + out);
        }
        assertEquals(List.of(), saved());
        game.run(NAME_BOX, "key ctrl+A", "type   intro", CONFIRM);
        assertEquals(List.of("intro"), saved());

        // "intro" is taken, and the edited path is still "untitled".
        Path file = game.gameDir.resolve("cinematics/intro.json");
        long version = CinematicLibrary.load("intro").getVersion();
        out = game.run("click 370 20", NAME_BOX, "key ctrl+A", "type intro", CONFIRM, "screen");
        assertTrue(out.contains("[text] Name taken: confirm to overwrite.") && out.contains("ThemedButton \"Overwrite\"")
                && out.contains(": 0,0,427,240 #80000000; "), out);
        out = game.run(NAME_BOX, "type x", "screen");
        assertTrue(!out.contains("Name taken") && out.contains("ThemedButton \"Save\" at 217,149"), out);
        game.run("key BACKSPACE", CONFIRM);
        assertEquals(version, CinematicLibrary.load("intro").getVersion());
        assertTrue(game.run(CONFIRM, "screen").contains("CinematicLibraryScreen"));
        assertTrue(CinematicLibrary.load("intro").getVersion() > version);

        // The path's own id is no clash; nor is renaming a cinematic onto its own name.
        game.run("click 370 20", NAME_BOX, "key ctrl+A", "type untitled", CONFIRM, "click 370 20", CONFIRM);
        assertTrue(game.run("screen").contains("CinematicLibraryScreen"));
        game.run("click 200 47", "type intro", "click 50 80", "click 220 214", CONFIRM);
        assertTrue(Files.exists(file));
        assertEquals(List.of("intro", "untitled"), saved());
    }
}
