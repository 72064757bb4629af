/*
 * Presses the editor's key mappings in a started TestGame and reads the HUD lines and the path
 * shared through CameraAnimIdeCache after each step. Keyframes are added at the player's position
 * and view, stepped through, inspected with the rotate tool and deleted. View mode is then checked
 * to stand alone, with the edit keys inert.
 */
package dev.pellatec.lumiera.client.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.testing.TestGame;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * J24: the editor's key mappings pressed in the world: edit mode on, keyframes added at the player
 * (move, add, move, add), previous/next, the rotate tool, delete, and view mode.
 */
class ModKeyClickedTest {

    @Test
    void keysBuildAPathAtThePlayerAndWalkItsKeyframes() throws Exception {
        TestGame game = TestGame.start();
        String on = game.run("key key.lumiera.edit_mode", "tick");
        assertTrue(on.contains("[hud] Editor Information") && on.contains("[hud] Keyframes: 0"), on);

        // The first N lands at tick 0 and the second 20 ticks later; the newest keyframe becomes
        // the selection.
        String added = game.run("move 1 -60 2 90 10", "key N", "move 11 -60 2 45 -5", "key N", "tick");
        assertTrue(added.contains("[hud] Keyframes: 2") && added.contains("[hud] Selected Keyframe: 20"), added);
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        CameraKeyframe first = path.getPoint(0);
        CameraKeyframe second = path.getPoint(20);
        // Position is the player's eye: y -60 plus 1.62 gives -58.38.
        assertTrue(first.getPos().equals(new Vector3f(1, -58.38F, 2), 1e-4F), first.getPos().toString());
        assertTrue(second.getPos().equals(new Vector3f(11, -58.38F, 2), 1e-4F), second.getPos().toString());
        // Rotation is stored as (pitch, yaw, roll), so the move's yaw 45 and pitch -5 give (-5,
        // 45, 0).
        assertTrue(second.getRot().equals(new Vector3f(-5, 45, 0), 1e-4F), second.getRot().toString());
        // No field of view was set, so 70 is what a newly added keyframe holds here.
        assertEquals(70F, second.getFov());

        assertTrue(game.run("key LEFT", "tick").contains("[hud] Selected Keyframe: 0"));
        assertTrue(game.run("key RIGHT", "tick").contains("[hud] Selected Keyframe: 20"));
        // The rotate tool's HUD line shows the selected keyframe's angles, and a second R switches
        // back to Move.
        String rotate = game.run("key R", "tick");
        assertTrue(rotate.contains("[hud] Tool: Rotate") && rotate.contains("[hud] Pitch -5.0  Yaw 45.0  Roll 0.0"), rotate);
        assertTrue(game.run("key R", "tick").contains("[hud] Tool: Move"));

        String deleted = game.run("key DELETE", "tick");
        assertTrue(deleted.contains("[hud] Keyframes: 1") && deleted.contains("[hud] Selected Keyframe: None"), deleted);
        // The keyframe left is the same object as the first one, not a copy.
        assertEquals(List.of(first), path.getPoints());

        // View mode alone shows its own panel, and the editing keys do nothing there.
        String view = game.run("key H", "key G", "key N", "tick");
        // H turns view mode on and G turns edit mode off, so N adds nothing and only the view
        // panel shows.
        assertTrue(view.contains("[hud] View Information") && view.contains("[hud] View Mode: Active"), view);
        assertFalse(CameraAnimIdeCache.EDIT);
        assertEquals(1, path.getPoints().size());
        // A second H turns view mode off, leaving no HUD line at all.
        assertFalse(game.run("key H", "tick").contains("[hud]"));
    }
}
