/*
 * Drives playback end to end: a /lumiera command runs through the shared TestGame, then the client
 * is stepped one tick at a time. Each tick's printed camera line is checked against the expected
 * position, rotation and fov. The run helper resets the camera and moves the player to 0.5, -60,
 * 0.5 before every command, so each test starts from the same view. indexOf finds the first tick
 * that shows a given line, and later checks count ticks from there. Animator.INSTANCE and the
 * client's camera type are read after a path ends or is stopped, to show the view is handed back.
 */
package dev.pellatec.lumiera.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dev.pellatec.lumiera.client.Animator;
import dev.pellatec.lumiera.testing.TestGame;
import net.minecraft.client.CameraType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J6 and J7: `/lumiera play` sends a path to the client, which fades in and moves the camera
 * through it (each keyframe at its tick), then gives the view back; `/lumiera stop|reset` end it
 * part-way.
 */
class CameraPlaybackTest {
    /**
     * The player's own view, with y -58.38 being 1.62 above the -60 that run moves them to; seeing
     * it again means playback has ended.
     */
    static final String PLAYER = "[camera] pos=0.50,-58.38,0.50 rot=0.0,0.0,0.0 fov=70.0";
    /**
     * Expected lines at ticks 0, 20 and 40 of tri. rot is printed yaw first, so pitch 10 and yaw
     * 90 show as 90.0,10.0.
     */
    static final String KF0 = "[camera] pos=0.00,70.00,0.00 rot=0.0,0.0,0.0 fov=70.0";
    static final String KF20 = "[camera] pos=10.00,70.00,0.00 rot=90.0,10.0,0.0 fov=50.0";
    static final String KF40 = "[camera] pos=10.00,80.00,20.00 rot=180.0,0.0,0.0 fov=90.0";

    @TempDir
    static Path pack;
    static TestGame game;

    @BeforeAll
    static void start() throws IOException {
        // orbit is native and its times are in seconds, so its second keyframe lands 20 ticks in;
        // its positions are offsets that the native test adds to an anchor.
        Files.writeString(Files.createDirectories(pack.resolve("data/t/camera_paths")).resolve("orbit.json"), """
                {"native": true, "interpolation": "linear", "keyframes": [
                  {"time": 0, "pos": [0, 2, -5], "fov": 70}, {"time": 1, "pos": [5, 2, 0], "yaw": 90, "fov": 50}]}""");
        game = TestGame.start(pack, 4);
        // Rotation is written pitch, yaw, roll; the launcher prints yaw, pitch, roll.
        Files.writeString(Files.createDirectories(game.gameDir.resolve("cinematics")).resolve("tri.json"), """
                {"id": "tri", "keyframes": [
                 {"time": 0, "pos": {"x": 0, "y": 70, "z": 0}, "rot": {"pitch": 0, "yaw": 0, "roll": 0}, "fov": 70},
                 {"time": 20, "pos": {"x": 10, "y": 70, "z": 0}, "rot": {"pitch": 10, "yaw": 90, "roll": 0}, "fov": 50},
                 {"time": 40, "pos": {"x": 10, "y": 80, "z": 20}, "rot": {"pitch": 0, "yaw": 180, "roll": 0}, "fov": 90}]}""");
        // cos moves 10 blocks along x over 10 ticks on a cosine segment, so its eased positions
        // can be told apart from linear ones.
        Files.writeString(game.gameDir.resolve("cinematics/cos.json"), """
                {"id": "cos", "keyframes": [{"time": 0, "pos": {"x": 0, "y": 70, "z": 0}, "rot": {"pitch": 0, "yaw": 0, "roll": 0}, "fov": 70},
                 {"time": 10, "pos": {"x": 10, "y": 70, "z": 0}, "rot": {"pitch": 0, "yaw": 0, "roll": 0}, "fov": 70, "pathType": "cosine"}]}""");
    }

    /** Runs the command, then the ticks one by one; element N is what tick N + 1 printed. */
    static List<String> run(String command, int ticks) {
        // reset ends any playback left by an earlier test, and 40 idle ticks pass before the new
        // command.
        game.run("/lumiera reset", "move 0.5 -60 0.5 0 0", "tick 40");
        String chat = game.run(command);
        // Only a playback that has started is stepped; any other answer fails here and shows the
        // chat.
        assertTrue(chat.contains("[chat] Playing '"), chat);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            out.add(game.run("tick 1"));
        }
        return out;
    }

    static int indexOf(List<String> ticks, String text) {
        for (int i = 0; i < ticks.size(); i++) {
            if (ticks.get(i).contains(text)) return i;
        }
        // The AssertionError fails the test and shows every tick's output when the line never
        // appears.
        throw new AssertionError(text + " never printed: " + ticks);
    }

    @Test
    void savedPathPlaysThroughEachKeyframeAndGivesTheViewBack() {
        List<String> t = run("/lumiera play tri", 60);
        int start = indexOf(t, KF0);
        // Faded to black before the camera moved.
        assertTrue(String.join("", t.subList(0, start)).contains("0,0,427,240 #FF000000"), t.toString());
        // Tick 10 is halfway to the tick-20 keyframe: x 0→10 gives 5, yaw 0→90 gives 45, pitch
        // 0→10 gives 5, fov 70→50 gives 60.
        assertTrue(t.get(start + 10).contains("[camera] pos=5.00,70.00,0.00 rot=45.0,5.0,0.0 fov=60.0"), t.toString());
        assertTrue(t.get(start + 20).contains(KF20), t.toString());
        // Tick 30 is halfway between ticks 20 and 40: y 70→80 gives 75, z 0→20 gives 10, yaw
        // 90→180 gives 135, pitch 5, fov 50→90 gives 70.
        assertTrue(t.get(start + 30).contains("[camera] pos=10.00,75.00,10.00 rot=135.0,5.0,0.0 fov=70.0"), t.toString());
        assertTrue(t.get(start + 40).contains(KF40), t.toString());
        // One tick after the last keyframe, the player's view is back.
        assertTrue(t.get(start + 41).contains(PLAYER), t.toString());
        assertFalse(Animator.INSTANCE.isPlaying());
        assertEquals(CameraType.FIRST_PERSON, game.launcher.minecraft.f_91066_.m_92176_());
    }

    @Test
    void speedTwoReachesTheLastKeyframeInHalfTheTicks() {
        List<String> t = run("/lumiera play tri 2", 40);
        int start = indexOf(t, KF0);
        // At speed 2 the tick-20 keyframe shows after 10 ticks and the tick-40 one after 20.
        assertTrue(t.get(start + 10).contains(KF20), t.toString());
        assertTrue(t.get(start + 20).contains(KF40), t.toString());
        assertTrue(t.get(start + 21).contains(PLAYER), t.toString());
    }

    @Test
    void cosineSegmentEasesInAndOut() {
        List<String> t = run("/lumiera play cos", 40);
        int start = indexOf(t, "[camera] pos=0.00,70.00,0.00");
        // The expected x values fit 10·(1−cos(π·t/10))/2: t=1 gives 0.24, t=5 gives 5 and t=9
        // gives 9.76, slower near the ends than a linear 1 and 9.
        assertTrue(t.get(start + 1).contains("[camera] pos=0.24,70.00,0.00"), t.toString());
        assertTrue(t.get(start + 5).contains("[camera] pos=5.00,70.00,0.00"), t.toString());
        assertTrue(t.get(start + 9).contains("[camera] pos=9.76,70.00,0.00"), t.toString());
    }

    @Test
    void nativePathIsAnchoredOnTheRunnerAnEntityOrAPosition() {
        // Rebased on the anchor's position; the path keeps its own orientation.
        String end = "pos=%s rot=90.0,0.0,0.0 fov=50.0";
        // @s anchors on the player at 0.5, -60, 0.5, so the end offset (5, 2, 0) gives 5.50,
        // -58.00, 0.50.
        indexOf(run("/lumiera play t:orbit 1 @s", 40), String.format(end, "5.50,-58.00,0.50"));
        game.run("/summon minecraft:pig 20.5 -60 20.5");
        List<String> entity = run("/lumiera play t:orbit 1 Dev @e[type=minecraft:pig,limit=1]", 40);
        // Dev names the player whose camera plays. The pig at 20.5, -60, 20.5 plus the first
        // offset (0, 2, -5) gives 20.50, -58.00, 15.50.
        indexOf(entity, "[camera] pos=20.50,-58.00,15.50 rot=0.0,0.0,0.0 fov=70.0");
        indexOf(entity, String.format(end, "25.50,-58.00,20.50"));
        // A position anchor: 100.5, 70, -3.5 plus (5, 2, 0) gives 105.50, 72.00, -3.50.
        indexOf(run("/lumiera play t:orbit 1 Dev 100.5 70 -3.5", 40), String.format(end, "105.50,72.00,-3.50"));
    }

    @Test
    void stopAndResetEndThePlaybackPartWay() {
        // Stop and reset, each with and without the player name, are each tried on a new playback
        // after 20 ticks.
        for (String command : List.of("/lumiera stop", "/lumiera stop Dev", "/lumiera reset", "/lumiera reset Dev")) {
            List<String> t = run("/lumiera play tri", 20);
            indexOf(t, KF0);
            assertTrue(Animator.INSTANCE.isPlaying());
            // Both the bare and the targeted forms answer for Dev, the player running them.
            assertTrue(game.run(command).contains("camera for Dev"));
            String after = game.run("tick 3");
            // Three ticks later the player's view is back and the tick-20 keyframe has not shown.
            assertTrue(after.contains(PLAYER), command + ": " + after);
            assertFalse(after.contains(KF20), command + ": " + after);
            assertFalse(Animator.INSTANCE.isPlaying(), command);
            assertEquals(CameraType.FIRST_PERSON, game.launcher.minecraft.f_91066_.m_92176_(), command);
        }
        // Before the fade has covered the screen, a stop keeps the path from starting.
        run("/lumiera play tri", 5);
        game.run("/lumiera stop");
        // Forty ticks would be enough for the first keyframe to appear if the path had started.
        String faded = game.run("tick 40");
        assertFalse(faded.contains(KF0), faded);
        assertFalse(Animator.INSTANCE.isPlaying());
    }
}
