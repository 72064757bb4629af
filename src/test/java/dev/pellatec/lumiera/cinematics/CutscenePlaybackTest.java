package dev.pellatec.lumiera.cinematics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J12 (the flow): `/lumiera cutscene play` runs a data-pack cutscene on the client: the camera
 * follows its path, the settings fade, hide the HUD and show the bars, events run at their
 * ticks; pause, resume, seek, skip and stop control it.
 */
class CutscenePlaybackTest {

    @Test
    void playedCutsceneMovesTheCameraRunsEventsAndObeysControls(@TempDir Path pack) throws Exception {
        Path dir = Files.createDirectories(pack.resolve("data/t/cutscenes"));
        // The camera's x is the cutscene tick.
        Files.writeString(dir.resolve("walk.json"), """
                {"duration_ticks": 40, "camera_position_mode": "absolute",
                 "camera_path": {"keyframes": [{"tick": 0, "pos": [0, 70, 0]}, {"tick": 40, "pos": [40, 70, 0]}]},
                 "settings": {"fade_duration_ticks": 4, "letterbox_duration_ticks": 4},
                 "events": [{"tick": 5, "type": "chat", "text": "five"}, {"tick": 30, "type": "chat", "text": "thirty"}]}""");
        TestGame game = TestGame.start(pack, 4);
        game.output();

        String start = game.run("/lumiera cutscene play t:walk", "tick 5");
        assertTrue(start.contains("0,0,427,240 #FF000000"), start); // faded in from black
        assertTrue(start.contains("0,0,427,40 #FF000000"), start);  // letterbox bars
        assertTrue(start.contains("[camera] pos=4.00,70.00,0.00"), start);
        assertFalse(start.contains("five"), start);
        assertTrue(CinematicsOverlay.INSTANCE.isHudHidden());
        String five = game.run("tick 1");
        assertTrue(five.contains("[chat] five"), five);

        String paused = game.run("/lumiera cutscene pause", "tick 10");
        assertFalse(paused.contains("pos=7.00"), paused);
        assertTrue(game.run("/lumiera cutscene resume", "tick 2").contains("pos=7.00"));

        String seek = game.run("/lumiera cutscene seek 29", "tick 2");
        assertTrue(seek.contains("pos=30.00") && seek.contains("[chat] thirty"), seek);

        String skip = game.run("/lumiera cutscene skip", "tick 2");
        assertTrue(skip.contains("[camera] pos=0.50,-58.38,0.50"), skip);
        assertFalse(CinematicsOverlay.INSTANCE.isHudHidden());

        game.run("/lumiera cutscene play t:walk", "tick 3");
        String stop = game.run("/lumiera cutscene stop", "tick 2");
        assertTrue(stop.contains("[camera] pos=0.50,-58.38,0.50"), stop);
        assertFalse(game.run("tick 10").contains("five"));
    }
}
