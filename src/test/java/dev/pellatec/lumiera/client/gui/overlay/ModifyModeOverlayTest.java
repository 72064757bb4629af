package dev.pellatec.lumiera.client.gui.overlay;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.commandutil.CinematicLibrary;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J31: the HUD overlays draw: the editor overlay's panels as lumiera-client.toml places and fills
 * them, and the fade overlay over the switch into a path playback.
 */
class ModifyModeOverlayTest {

    @Test
    void editorPanelsFollowTheConfigAndPlaybackFades(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/lumiera-client.toml"), """
                [editorOverlay]
                showKeybindsPanel = false
                infoPanelAnchor = "BOTTOM_RIGHT"
                infoPanelOffsetX = -10
                infoRows = ["keyframe_count", "tool"]
                """);
        TestGame game = TestGame.start(gameDir, null, 4);

        String hud = game.run("key G", "tick");
        assertTrue(hud.contains("[hud] Editor Information\n[hud] Tool: Move\n[hud] Keyframes: 0\n"), hud);
        assertFalse(hud.contains("Selected Keyframe") || hud.contains("Essential Keybinds"), hud);
        // "Editor Information" is 108 px wide: a 120x42 panel, 8 px in from the bottom right, 10 px left.
        assertTrue(hud.contains("[fills] 5: 289,190,409,232 #90000000"), hud);

        game.run("move 0 -60 0 0 0", "key N", "move 5 -60 0 0 0", "key N", "key G");
        CinematicLibrary.save(CameraAnimIdeCache.getPath());
        String fade = game.run("/lumiera play untitled", "tick 12");
        assertTrue(fade.contains("[fills] 1: 0,0,427,240 #19000000") && fade.contains("[fills] 1: 0,0,427,240 #FF000000"), fade);
        assertTrue(game.run("tick 20").contains("[fills] 0"));
    }
}
