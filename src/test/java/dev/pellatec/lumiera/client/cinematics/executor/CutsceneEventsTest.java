/*
 * Starts one game with three data-pack cutscenes before all tests, then each test plays one of
 * them and checks the camera, HUD or world output tick by tick. play and assertAt are public
 * static so other cutscene tests can reuse them. The camera and world cutscenes turn off every
 * setting and hold the camera still at 0, -50, 0, so only their events change what is printed. The
 * HUD cutscene keeps fade-in, HUD hiding and letterbox on, to check them next to its events.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J12 (with J22 duck, J23 expressions, J32 impact frame, J33 fog): the event types of a played
 * data-pack cutscene, each seen in the launcher's output at its tick. An event at cutscene tick N
 * runs in game tick N + 1 (the cursor starts at 0), and the frame shows the effect's state at the
 * end of that tick.
 */
public class CutsceneEventsTest {
    /**
     * Turns off the fade in and out, HUD hiding and letterbox, so no setting adds fills or hides
     * overlays.
     */
    private static final String NO_SETTINGS =
            "\"settings\": {\"fade_in\": false, \"fade_out\": false, \"hide_ui\": false, \"letterbox\": false}";
    /**
     * Two keyframes at the same position make a still camera for 40 ticks, longer than either
     * cutscene that uses it.
     */
    private static final String STILL_CAMERA = "\"camera_position_mode\": \"absolute\", \"camera_path\": {\"keyframes\": ["
            + "{\"tick\": 0, \"pos\": [0, -50, 0]}, {\"tick\": 40, \"pos\": [0, -50, 0]}]}";

    /**
     * Static, with the game started in BeforeAll, so all three tests share one game and one pack,
     * and each test plays its own cutscene on it.
     */
    @TempDir
    static Path pack;
    static TestGame game;

    @BeforeAll
    static void start() throws IOException {
        Path dir = Files.createDirectories(pack.resolve("data/t/cutscenes"));
        Files.writeString(dir.resolve("camera.json"), "{\"duration_ticks\": 34, " + NO_SETTINGS + ", " + STILL_CAMERA + """
                , "events": [
                  {"tick": 2, "type": "shake", "intensity": 2, "duration": 3, "decay": false},
                  {"tick": 6, "type": "zoom", "zoom": 20, "hold": 2, "out": 0},
                  {"tick": 10, "type": "fov_expr", "expr": "10 * p", "duration": 4},
                  {"tick": 15, "type": "cam_rot_expr", "yaw": "t * 5", "roll": "3", "duration": 3},
                  {"tick": 19, "type": "cam_pos_expr", "y": "t", "duration": 3},
                  {"tick": 23, "type": "look_at", "x": 100, "y": -50, "z": 0, "duration": 2},
                  {"tick": 26, "type": "orbit", "x": 0, "y": -50, "z": 0, "radius": 5, "yaw_speed": 0, "pitch": 0, "duration": 2},
                  {"tick": 29, "type": "offset_camera", "dy": 2, "roll": 10, "duration": 2}]}""");
        Files.writeString(dir.resolve("hud.json"), """
                {"duration_ticks": 30, "settings": {"fade_in": true, "fade_out": false, "hide_ui": true, "letterbox": true,
                  "fade_duration_ticks": 2, "letterbox_duration_ticks": 2},
                 "events": [
                  {"tick": 4, "type": "fade", "to_alpha": 0.5, "duration": 2, "color": "#FF0000"},
                  {"tick": 8, "type": "fade_ramp", "from_alpha": 1, "to_alpha": 0, "duration": 2, "to_color": "0x0000FF"},
                  {"tick": 12, "type": "letterbox", "action": "hide", "duration": 2},
                  {"tick": 15, "type": "hud", "action": "show"},
                  {"tick": 17, "type": "show_text", "text": "Title!", "preset": "title", "duration": 10},
                  {"tick": 19, "type": "actionbar", "text": "Bar!"},
                  {"tick": 21, "type": "lower_third", "text": "Cap!"},
                  {"tick": 23, "type": "say", "message": "Chat!"},
                  {"tick": 25, "type": "vignette_pulse", "intensity": 1, "color": "#FF0000", "in": 1, "out": 1}]}""");
        Files.writeString(dir.resolve("world.json"), "{\"duration_ticks\": 32, " + NO_SETTINGS + ", " + STILL_CAMERA + """
                , "events": [
                  {"tick": 2, "type": "sound", "id": "minecraft:entity.player.levelup", "pos": [1, 2, 3]},
                  {"tick": 4, "type": "spawn_particle", "particle": "minecraft:flame", "count": 2, "pos": [1, 2, 3]},
                  {"tick": 6, "type": "set_time", "time": 13000},
                  {"tick": 8, "type": "timeramp", "from": 0, "to": 1000, "duration": 2},
                  {"tick": 12, "type": "weather", "weather": "rain"},
                  {"tick": 14, "type": "fog", "color": "#000000", "near": 1, "far": 10, "duration": 0},
                  {"tick": 16, "type": "particle_spawner", "particle": "minecraft:smoke", "pos": [0, -60, 0], "duration": 4, "count": 1},
                  {"tick": 20, "type": "impact_frame", "mode": 2, "duration": 2, "freeze": 0, "intensity": 0},
                  {"tick": 24, "type": "duck", "sources": ["music"], "volume": 0.25},
                  {"tick": 26, "type": "freeze", "radius": 4},
                  {"tick": 27, "type": "summon_mob", "entity": "minecraft:pig", "pos": [3, -60, 3]},
                  {"tick": 28, "type": "command", "cmd": "lumiera cutscene list"},
                  {"tick": 29, "type": "setblock", "pos": "1 -60 1", "block": "minecraft:stone"}]}""");
        game = TestGame.start(pack, 4);
    }

    /** Plays the cutscene for the given game ticks; element N is what game tick N printed. */
    public static List<String> play(TestGame game, String id, int ticks) {
        // Fails at once unless the play command's reply names the cutscene.
        assertTrue(game.run("/lumiera cutscene play " + id).contains("Playing '" + id + "'"));
        // The leading empty entry puts the first tick's output at index 1, so indices match game
        // ticks.
        List<String> out = new ArrayList<>(List.of(""));
        for (int i = 0; i < ticks; i++) {
            out.add(game.run("tick"));
        }
        return out;
    }

    /**
     * Every given line must appear as a substring of that tick's output; the failure message lists
     * all ticks.
     */
    public static void assertAt(List<String> ticks, int tick, String... lines) {
        for (String line : lines) {
            assertTrue(ticks.get(tick).contains(line), "tick " + tick + " lacks " + line + ":\n" + String.join("\n", ticks));
        }
    }

    @Test
    void cameraEventsMoveTheCameraOfThePath() {
        List<String> t = play(game, "t:camera", 36);
        // The camera modifier set in a frame's level stages shows from the next frame, one tick on.
        String base = "[camera] pos=0.00,-50.00,0.00 rot=0.0,0.0,0.0 fov=70.0";
        assertAt(t, 2, base);
        // The shake at cutscene tick 2 runs in game tick 3, so its rotation first prints at 4.
        assertAt(t, 4, "[camera] pos=0.00,-50.00,0.00 rot=-1.7,0.5,0.5 fov=70.0");
        assertAt(t, 6, base);
        // A zoom of 20 narrows fov 70 to 50.
        assertAt(t, 8, "fov=50.0");
        // fov_expr adds 10 * p, where p is the share of its 4 ticks gone: 0.25 gives 72.5, then
        // 75.0 and 77.5.
        assertAt(t, 12, "fov=72.5");
        assertAt(t, 13, "fov=75.0");
        assertAt(t, 14, "fov=77.5");
        // yaw = t * 5 gives 5 and then 10 on successive ticks, with the constant roll of 3.
        assertAt(t, 17, "rot=5.0,0.0,3.0");
        assertAt(t, 18, "rot=10.0,0.0,3.0");
        assertAt(t, 21, "pos=0.00,-49.00,0.00");
        assertAt(t, 22, "pos=0.00,-48.00,0.00");
        // Looking from 0, -50, 0 along +x at 100, -50, 0 gives yaw -90.
        assertAt(t, 25, "rot=-90.0,0.0,0.0");
        // The orbit at radius 5, with yaw speed 0 and pitch 0, puts the camera 5 blocks along -z
        // from its centre.
        assertAt(t, 28, "pos=0.00,-50.00,-5.00 rot=0.0,0.0,0.0");
        assertAt(t, 31, "pos=0.00,-48.00,0.00 rot=0.0,0.0,10.0");
        assertAt(t, 32, base);
        // Past the 34 ticks the camera is off the path.
        assertAt(t, 36, "[camera] pos=0.50,-58.38,0.50");
    }

    @Test
    void hudEventsAndSettingsDrawOnTheHud() {
        List<String> t = play(game, "t:hud", 32);
        String bars = "0,0,427,40 #FF000000; 0,200,427,240 #FF000000";
        // Settings: the HUD hides, black fades in over 2 ticks, the bars slide in.
        assertAt(t, 1, "[hud] 27 of 29 overlays hidden", "[fills] 1: 0,0,427,240 #FF000000");
        assertAt(t, 2, "[fills] 3: 0,0,427,20 #FF000000; 0,220,427,240 #FF000000; 0,0,427,240 #7F000000");
        assertAt(t, 3, "[fills] 2: " + bars);
        // The overlay ticks before the sequencer, so a started ramp shows its first step two ticks on.
        assertAt(t, 7, bars + "; 0,0,427,240 #3FFF0000");
        assertAt(t, 8, bars + "; 0,0,427,240 #7FFF0000");
        assertAt(t, 9, bars + "; 0,0,427,240 #FF000000");
        assertAt(t, 10, bars + "; 0,0,427,240 #FF00007F");
        assertAt(t, 11, bars + "; 0,0,427,240 #7F0000FF");
        assertAt(t, 12, "[fills] 2: " + bars);
        // Hiding the letterbox over 2 ticks shrinks the bars to 20 px on the way out.
        assertAt(t, 15, "[fills] 2: 0,0,427,20 #FF000000; 0,220,427,240 #FF000000");
        assertAt(t, 16, "[hud] 0 of 29 overlays hidden", "[fills] 0");
        assertAt(t, 18, "[hud] Title!");
        assertAt(t, 20, "[hud] Bar!");
        assertAt(t, 22, "[hud] Cap!");
        assertAt(t, 24, "[chat] Chat!");
        // The vignette draws many edge strips; at its peak the outermost rows are full red, and
        // with in 1 and out 1 none are left at tick 28.
        assertAt(t, 27, "[fills] 453: 0,0,427,1 #FFFF0000; 0,239,427,240 #FFFF0000");
        assertFalse(t.get(28).contains("#FFFF0000"), t.get(28));
    }

    @Test
    void worldEventsReachLevelSoundPostChainAndServer() {
        // A zombie is placed before playing so the freeze event has an entity to act on; tick 27
        // shows it with NoAI.
        assertTrue(game.run("/summon minecraft:zombie 2 -60 2").contains("[entity] + minecraft:zombie"));
        List<String> t = play(game, "t:world", 34);
        assertAt(t, 3, "[sound] minecraft:entity.player.levelup @ 1.00 2.00 3.00");
        assertAt(t, 5, "[particle] minecraft:flame @ 1.00 2.00 3.00");
        // Time and weather overrides reach the level at the next tick's end.
        assertAt(t, 8, "[time] day time 13000");
        assertAt(t, 10, "[time] day time 0");
        // timeramp goes from 0 to 1000 over 2 ticks, so halfway is 500.
        assertAt(t, 12, "[time] day time 500");
        assertAt(t, 13, "[time] day time 1000");
        assertAt(t, 14, "[weather] rain=1.00 thunder=0.00");
        // A fog with duration 0 applies in full at once.
        assertAt(t, 15, "[fog] near=1.0 far=10.0 color=0.00,0.00,0.00");
        assertAt(t, 18, "[particle] minecraft:smoke @ 0.00 -60.00 0.00");
        assertAt(t, 20, "[particle] minecraft:smoke @ 0.00 -60.00 0.00");
        // impact_frame sets the post chain's uniforms; FlashAmount halves from 0.85 to 0.43 over
        // its 2 ticks, and the chain is gone by tick 23.
        assertAt(t, 21, "[post] lumiera:shaders/post/impact_frame.json: lumiera:impact_frame{Mode=2.00,",
                "FlashAmount=0.85,", "Strength=1.00}, blit");
        assertAt(t, 22, "FlashAmount=0.43,");
        assertFalse(t.get(23).contains("[post]"), t.get(23));
        assertAt(t, 25, "[volume] music=0.25");
        assertAt(t, 27, "[entity] minecraft:zombie #", " NoAI");
        // The client config forbids cutscene commands by default: refused and logged, nothing sent.
        assertAt(t, 28, "Blocked spawn_mob cutscene event (enable cutscene.allowServerCommands to allow): minecraft:pig");
        assertAt(t, 29, "Blocked cutscene run_command event (enable cutscene.allowServerCommands to allow): lumiera cutscene list");
        assertAt(t, 30, "Blocked cutscene set_block (enable cutscene.allowServerCommands to allow): setblock 1 -60 1 minecraft:stone");
        String all = String.join("", t);
        // None of the three refused events leaves a trace in any tick.
        assertFalse(all.contains("minecraft:pig #") || all.contains("[chat] Cutscenes") || all.contains("Changed the block"), all);
        // The end undoes fog, weather and ducking.
        assertAt(t, 33, "[fog] near=0.0 far=192.0", "[weather] rain=0.00 thunder=0.00", "[volume] music=1.00");
    }
}
