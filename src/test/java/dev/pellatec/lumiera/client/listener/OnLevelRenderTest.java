package dev.pellatec.lumiera.client.listener;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/**
 * J26: the preview camera follows the edited path under {@code tick} (play, pause, reset), hides
 * the HUD, and lets go of the camera when the editor is left or the path emptied while previewing.
 */
class OnLevelRenderTest {

    @Test
    void previewCameraFollowsThePathAndIsReleased() throws Exception {
        TestGame game = TestGame.start();
        // Keyframes at x 0 (tick 0) and x 10 (tick 20): the camera's x is half the tick.
        game.run("key G", "move 0 -60 0 0 0", "key N", "move 10 -60 0 0 0", "key N", "tick");

        String play = game.run("key O", "key K", "tick 4");
        assertTrue(play.contains("[camera] pos=0.50,-58.38,0.00") && play.contains("[camera] pos=1.50,-58.38,0.00"), play);
        assertTrue(play.contains("[hud] 27 of 29 overlays hidden"), play);
        game.run("key K", "tick");
        assertFalse(game.run("tick 3").contains("[camera]"));
        assertTrue(game.run("key J", "tick 2").contains("[camera] pos=0.00,-58.38,0.00"));

        // Leaving the editor while previewing gives the camera back to the player.
        String left = game.run("key G", "tick 2");
        assertTrue(left.contains("[camera] pos=10.00,-58.38,0.00"), left);
        assertTrue(game.run("key G", "key O", "tick 2").contains("[camera] pos=0.00,-58.38,0.00"));
        // So does deleting the last keyframe while previewing (select 0, delete, select 20, delete).
        String emptied = game.run("key LEFT", "key DELETE", "key RIGHT", "key DELETE", "tick 2");
        assertTrue(emptied.contains("[camera] pos=10.00,-58.38,0.00"), emptied);
    }
}
