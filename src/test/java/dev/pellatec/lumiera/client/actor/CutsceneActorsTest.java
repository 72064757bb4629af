/*
 * Plays a data-pack cutscene with six actors, one per model kind, through the shared play helper,
 * then checks each game tick's printed output with assertAt. A second cutscene gives ids that are
 * not resource ids and checks what they fall back to. Element N of the played list is game tick N,
 * which runs cutscene tick N - 1. Actor poses are drawn one cutscene tick further on, while
 * trigger effects use the pose at the trigger's own tick.
 */
package dev.pellatec.lumiera.client.actor;

import static dev.pellatec.lumiera.client.cinematics.executor.CutsceneEventsTest.assertAt;
import static dev.pellatec.lumiera.client.cinematics.executor.CutsceneEventsTest.play;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J14: a cutscene's actors, one of each model kind, spawn at their tick, follow their keyframes,
 * run their triggers and despawn. Actors are drawn a tick ahead (the frame's partial tick is 1).
 */
class CutsceneActorsTest {

    @Test
    void actorsOfEachKindSpawnMoveTriggerAndDespawn(@TempDir Path pack) throws Exception {
        // Each actor's keyframes move it one block per tick over four ticks, and each actor spawns
        // at the despawn tick of the one before, so every kind's appearance and removal lands on
        // its own game ticks.
        Files.writeString(Files.createDirectories(pack.resolve("data/t/cutscenes")).resolve("actors.json"), """
                {"duration_ticks": 30, "camera_position_mode": "absolute", "actors": [
                 {"model": {"kind": "entity", "id": "minecraft:zombie"}, "spawn_tick": 2, "despawn_tick": 6,
                  "keyframes": [{"tick": 2, "pos": [0, -60, 0]}, {"tick": 6, "pos": [4, -60, 0]}],
                  "triggers": [{"tick": 4, "type": "sound", "arg": "minecraft:entity.zombie.ambient"}]},
                 {"model": {"kind": "item", "id": "minecraft:diamond"}, "spawn_tick": 6, "despawn_tick": 10,
                  "keyframes": [{"tick": 6, "pos": [0, -59, 0]}, {"tick": 10, "pos": [0, -55, 0]}],
                  "triggers": [{"tick": 8, "type": "particle", "arg": "minecraft:end_rod"}]},
                 {"model": {"kind": "block", "id": "minecraft:stone"}, "spawn_tick": 10, "despawn_tick": 14,
                  "keyframes": [{"tick": 10, "pos": [1, -60, 1]}, {"tick": 14, "pos": [1, -60, 5]}],
                  "triggers": [{"tick": 12, "type": "break_block", "arg": "minecraft:stone"}]},
                 {"model": {"kind": "armorstand"}, "spawn_tick": 14, "despawn_tick": 18,
                  "keyframes": [{"tick": 14, "pos": [2, -60, 2]}, {"tick": 18, "pos": [2, -56, 2]}]},
                 {"model": {"kind": "player", "id": "Steve"}, "spawn_tick": 18, "despawn_tick": 22,
                  "keyframes": [{"tick": 18, "pos": [3, -60, 3]}, {"tick": 22, "pos": [7, -60, 3]}],
                  "triggers": [{"tick": 20, "type": "jump"}]},
                 {"model": {"kind": "particle", "particle": {"particle": "minecraft:flame", "interval": 2, "count": 1,
                   "spread_x": 0, "spread_y": 0, "spread_z": 0}},
                  "spawn_tick": 22, "despawn_tick": 26, "keyframes": [{"tick": 22, "pos": [5, -60, 5]}, {"tick": 26, "pos": [5, -60, 9]}]}]}""");
        // Ids that are no resource id fall back as unknown ones do: no item, an armor stand, stone.
        Files.writeString(pack.resolve("data/t/cutscenes/bad.json"), """
                {"duration_ticks": 8, "camera_position_mode": "absolute", "actors": [
                 {"model": {"kind": "item", "id": "Bad Item"}, "spawn_tick": 1, "keyframes": [{"tick": 1, "pos": [0, -60, 0]}]},
                 {"model": {"kind": "entity", "id": "Bad Mob"}, "spawn_tick": 1, "keyframes": [{"tick": 1, "pos": [1, -60, 0]}],
                  "triggers": [{"tick": 3, "type": "break_block", "arg": "Not A Block"}]}]}""");
        TestGame game = TestGame.start(pack, 4);
        // 32 game ticks cover the 30-tick cutscene plus the ticks after the last despawn shows.
        List<String> t = play(game, "t:actors", 32);
        // Game tick 3 runs cutscene tick 2 and draws tick 3: the zombie's x goes from 0 to 4 over
        // ticks 2 to 6, so it is at 1.00.
        assertAt(t, 3, "[world] entity minecraft:zombie @ 1.00 -60.00");
        // The sound at cutscene tick 4 plays at the zombie's pose of tick 4 (x 2), while the drawn
        // pose is tick 5's (x 3).
        assertAt(t, 5, "[world] entity minecraft:zombie @ 3.00 -60.00", "[sound] minecraft:entity.zombie.ambient @ 2.00 -60.00");
        assertAt(t, 7, "[world] item 1 diamond @ 0.00 -58.00 0.00");
        // An actor is reported gone two game ticks after its despawn tick: despawn 6, gone at 8.
        assertAt(t, 8, "[world] gone: entity minecraft:zombie");
        assertAt(t, 9, "[particle] minecraft:end_rod @ ");
        // The block is drawn half a block below each coordinate: at drawn tick 11 it is keyframed
        // at 1, -60, 2, which prints as 0.50 -60.50 1.50.
        assertAt(t, 11, "[world] block Block{minecraft:stone} @ 0.50 -60.50 1.50");
        assertAt(t, 12, "[world] gone: item 1 diamond");
        // One break_block trigger gives both the stone break sound and the destroy particles.
        assertAt(t, 13, "[sound] minecraft:block.stone.break @ 1.00 -60.00 3.00", "[particle] destroy Block{minecraft:stone} @ 1 -60 2");
        assertAt(t, 15, "[world] entity minecraft:armor_stand @ 2.00 -59.00 2.00");
        assertAt(t, 18, "[world] entity minecraft:armor_stand @ 2.00 -56.00 2.00");
        assertAt(t, 20, "[world] entity minecraft:player @ 5.00 -60.00 3.00", "[world] gone: entity minecraft:armor_stand");
        // The jump lifts the player actor off its keyframed height.
        assertAt(t, 21, "[world] entity minecraft:player @ 6.00 -59.67 3.00");
        // The particle actor emits at its pose of the emitting tick: tick 22 at z 5, and with
        // interval 2 again at tick 26 at z 9.
        assertAt(t, 23, "[particle] minecraft:flame @ 5.00 -60.00 5.00");
        assertAt(t, 24, "[world] gone: entity minecraft:player");
        assertAt(t, 27, "[particle] minecraft:flame @ 5.00 -60.00 9.00");

        // In the bad cutscene the unknown entity id is drawn as an armor stand, the bad block arg
        // breaks as stone, and the bad item draws nothing.
        t = play(game, "t:bad", 6);
        assertAt(t, 2, "[world] entity minecraft:armor_stand @ 1.00 -60.00");
        assertAt(t, 4, "[particle] destroy Block{minecraft:stone} @ 1 -60 -1");
        assertFalse(String.join("", t).contains("[world] item"));
    }
}
