package dev.pellatec.lumiera.client.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.testing.TestGame;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J25: the editor's edit keys: copy and paste a keyframe, undo and redo, numpad nudge. */
class EditorEditKeysTest {

    private static List<Integer> ticks() {
        List<Integer> ticks = new ArrayList<>();
        CameraAnimIdeCache.getPath().getEntries().forEach(e -> ticks.add(e.getIntKey()));
        return ticks;
    }

    private static Vector3f pos(int tick) {
        return CameraAnimIdeCache.getPath().getPoint(tick).getPos();
    }

    @Test
    void copyPasteUndoRedoAndNudge() throws Exception {
        TestGame game = TestGame.start();
        game.run("key G", "move 0 -60 0 0 0", "key N", "move 4 -60 0 0 0", "key N");

        // Pasted at the first free tick from the preview tick (0), as a copy; it becomes the selection.
        game.run("key ctrl+C", "key ctrl+V");
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        assertEquals(List.of(0, 1, 20), ticks());
        assertNotSame(path.getPoint(20), path.getPoint(1));
        assertTrue(pos(1).equals(pos(20), 1e-5F));
        assertEquals(1, CameraAnimIdeCache.getSelectedPoint().getPointTime());

        game.run("key ctrl+Z");
        assertEquals(List.of(0, 20), ticks());
        assertEquals(20, CameraAnimIdeCache.getSelectedPoint().getPointTime());
        game.run("key ctrl+shift+Z");
        assertEquals(List.of(0, 1, 20), ticks());
        game.run("key ctrl+Z", "key ctrl+Y");
        assertEquals(List.of(0, 1, 20), ticks());

        // 6 +x, 4 -x, 8 +z, 2 -z, 9 +y, 3 -y by a quarter block; a run is one undo step.
        game.run("key KP_6", "key KP_6", "key KP_9", "key KP_8", "key KP_4", "key KP_2", "key KP_3", "key KP_8");
        assertTrue(pos(1).equals(new Vector3f(4.25F, -58.38F, 0.25F), 1e-4F), pos(1).toString());
        game.run("key ctrl+Z");
        assertTrue(pos(1).equals(new Vector3f(4, -58.38F, 0), 1e-4F), pos(1).toString());
        assertEquals(List.of(0, 1, 20), ticks());
    }
}
