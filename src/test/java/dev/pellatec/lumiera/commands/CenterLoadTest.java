package dev.pellatec.lumiera.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.testing.TestGame;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J10 (load): `/lumiera center load` puts a saved native path, centred on the bound mob, in the editor. */
class CenterLoadTest {

    @Test
    void savedNativePathArrivesCentredOnTheMob() throws Exception {
        TestGame game = TestGame.start();
        // Stored in world coordinates around its centre (100, 64, 100), which faces yaw 90.
        Files.writeString(Files.createDirectories(game.gameDir.resolve("cinematics")).resolve("nat.json"), """
                {"id": "nat", "nativeMode": true, "center": {"x": 100, "y": 64, "z": 100, "yaw": 90}, "keyframes": [
                 {"time": 0, "pos": {"x": 105, "y": 66, "z": 100}, "rot": {"pitch": 0, "yaw": 0, "roll": 0}, "fov": 70},
                 {"time": 10, "pos": {"x": 100, "y": 66, "z": 105}, "rot": {"pitch": 0, "yaw": 90, "roll": 0}, "fov": 60}]}""");
        String spawn = game.run("move 3.5 -60 4.5 0 0", "/lumiera center spawn minecraft:zombie", "move 20 -60 20");
        Matcher id = Pattern.compile("entityId=(\\d+)").matcher(spawn);
        assertTrue(id.find(), spawn);
        game.launcher.server.overworld().m_6815_(Integer.parseInt(id.group(1))).m_146922_(90f);

        String load = game.run("/lumiera center load nat", "tick 1", "screen");
        assertTrue(load.contains("[chat] Loaded 'nat' centered on mob entityId="), load);
        assertTrue(load.contains("[text] Loaded cinematic centered on selected mob."), load);
        // The mob faces the way the centre did, so the path keeps its shape, moved onto the mob.
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        assertNear(new Vector3f(8.5f, -58f, 4.5f), path.getPoint(0).getPos());
        assertNear(new Vector3f(3.5f, -58f, 9.5f), path.getPoint(10).getPos());
        assertNear(new Vector3f(3.5f, -60f, 4.5f), path.getCenterPos());
        assertEquals(90f, path.getPoint(10).getRot().y, 1e-3f);
    }

    private static void assertNear(Vector3f expected, Vector3f actual) {
        assertTrue(expected.equals(actual, 1e-3f), expected + " != " + actual);
    }
}
