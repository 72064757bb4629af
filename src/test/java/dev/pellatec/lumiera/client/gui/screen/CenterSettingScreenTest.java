/*
 * Runs scripted input through a started TestGame and checks the edited path that
 * CameraAnimIdeCache shares with the screen. A save with a non-numeric yaw is refused and leaves
 * the centre at zero. A second save with the yaw fixed writes position, yaw and snap, and the
 * reopened screen reads them back. One undo then restores the earlier centre and empties the
 * history.
 */
package dev.pellatec.lumiera.client.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.testing.TestGame;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * J29: the centre settings screen, opened by its key, sets the edited path's centre position, yaw
 * and snap on Save, as one undo step; text that is not a number changes nothing.
 */
class CenterSettingScreenTest {

    @Test
    void savesCentreYawAndSnap() throws Exception {
        TestGame game = TestGame.start();
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        // The three boxes on row y 26 take x, y and z, as the saved centre (10, -60, 4.5) shows;
        // the box at 80,50 is yaw and 40,126 is Save.
        String out = game.run("key key.lumiera.center_settings", "click 80 26", "key ctrl+A", "type 10",
                "click 160 26", "key ctrl+A", "type -60", "click 240 26", "key ctrl+A", "type 4.5",
                "click 80 50", "key ctrl+A", "type east", "click 40 126", "screen");
        assertTrue(out.contains("[widget] StringWidget \"Numbers only\""), out);
        // The valid x, y and z are not written either while one field is refused.
        assertEquals(new Vector3f(), path.getCenterPos());

        // The x, y and z boxes keep their typed values, so only the yaw is retyped. The click at
        // 80,74 turns snap on.
        out = game.run("click 80 50", "key ctrl+A", "type 90", "click 80 74", "click 40 126", "screen");
        assertTrue(out.contains("[screen] none"), out);
        assertEquals(new Vector3f(10, -60, 4.5F), path.getCenterPos());
        assertEquals(90F, path.getCenterRot().y);
        assertTrue(path.isCenterSnap());
        assertTrue(game.run("key key.lumiera.center_settings", "screen").contains("[widget] NumberEditBox \"yaw\" value=\"90\""));
        game.run("key ESCAPE", "key key.lumiera.edit_mode", "key ctrl+Z");
        // A single ctrl+Z takes back the whole save.
        assertEquals(new Vector3f(), CameraAnimIdeCache.getPath().getCenterPos());
        assertFalse(EditHistory.undo());
    }
}
