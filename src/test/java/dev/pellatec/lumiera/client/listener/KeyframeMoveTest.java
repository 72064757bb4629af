/*
 * Builds three keyframes, then uses the timeline's context menu and Enter to move the middle one
 * onto the player. It checks the result and its undo, and that Enter is ignored once the editor is
 * toggled off.
 */
package dev.pellatec.lumiera.client.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.testing.TestGame;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * The timeline's "Move (fly + Enter)": the player flies elsewhere and Enter gives the selected
 * keyframe the player's eye position, pitch and yaw, as one undo step; with the editor off Enter
 * does nothing.
 */
class KeyframeMoveTest {

    @Test
    void enterMovesTheSelectedKeyframeToThePlayer() throws Exception {
        TestGame game = TestGame.start();
        // Three keyframes at x 0, 5 and 10 sit at ticks 0, 20 and 40.
        game.run("key G", "move 0 -60 0", "key N", "move 5 -60 0", "key N", "move 10 -60 0", "key N");
        CameraKeyframe kf = CameraAnimIdeCache.getPath().getPoint(20);
        // A non-zero roll shows that Enter replaces only pitch and yaw: roll 15 survives both the
        // move and the undo.
        kf.getRot().z = 15F;
        // With tick 0 at x 64 and 6 px a tick, x 184 is tick 20; the right-click opens its menu
        // and y 176 picks Move.
        game.run("key M", "click 184 144 1", "click 190 176", "move 7 -55 3 -100 20", "key ENTER");
        // The player's y of -55 becomes an eye y of -53.38.
        assertTrue(kf.getPos().equals(new Vector3f(7, -53.38F, 3), 1e-4F), kf.getPos().toString());
        assertTrue(kf.getRot().equals(new Vector3f(20, -100, 15), 1e-4F), kf.getRot().toString());
        assertEquals(20, CameraAnimIdeCache.getSelectedPoint().getPointTime());

        game.run("key ctrl+Z");
        CameraKeyframe restored = CameraAnimIdeCache.getPath().getPoint(20);
        assertTrue(restored.getPos().equals(new Vector3f(5, -58.38F, 0), 1e-4F), restored.getPos().toString());
        assertTrue(restored.getRot().equals(new Vector3f(0, 0, 15), 1e-4F), restored.getRot().toString());

        // G toggles the editor off, so Enter leaves the restored keyframe where it is.
        game.run("key G", "move 1 -60 1", "key ENTER");
        assertTrue(restored.getPos().equals(new Vector3f(5, -58.38F, 0), 1e-4F), restored.getPos().toString());
    }
}
