package dev.pellatec.lumiera.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pellatec.lumiera.testing.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data packs' camera_paths folders load at start under "namespace:sub/path", with the file's
 * native and auto_smooth settings; a file that fails leaves the others loaded.
 */
class CameraPathRegistryTest {

    @Test
    void dataPackPathsLoadWithTheirSettings(@TempDir Path packs) throws Exception {
        Path folder = packs.resolve("pack/data/demo/camera_paths");
        Files.createDirectories(folder.resolve("intro"));
        Files.writeString(folder.resolve("intro/pan.json"), "{\"speed\":2,\"native\":true,\"auto_smooth\":true,"
                + "\"keyframes\":[{\"time\":0,\"pos\":[0,70,0],\"yaw\":170},{\"time\":2.5,\"pos\":[8,72,4],\"yaw\":-170},"
                + "{\"time\":5,\"pos\":[10,72,4]}]}");
        Files.writeString(folder.resolve("bad.json"), "{\"keyframes\":[{\"time\":0}]}");
        TestGame game = TestGame.start(packs, 4);

        String list = game.run("/lumiera list datapack");
        assertTrue(list.contains("[chat] Datapack (1): demo:intro/pan"), list);
        String info = game.run("/lumiera info demo:intro/pan");
        assertTrue(info.contains("keyframes=3, duration=50t") && info.contains("native=true"), info);
        // auto_smooth unwrapped the yaw: 170 then -170 becomes 170 then 190.
        assertEquals(190f, CameraPathRegistry.get("demo:intro/pan").getPoint(25).getRot().y, 1.0e-3f);
    }
}
