/*
 * Tests a second mod's extension path. It registers a parser and an executor for "testmod:wave",
 * loads a data-pack cutscene that uses the type, then drives the cutscene through CinematicsApi
 * (play, pause, resume, seek, skip, stop) while ticking the test game. The executor's log and the
 * chat output show which events ran.
 */
package dev.pellatec.lumiera.cinematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutors;
import dev.pellatec.lumiera.cinematics.event.EventPayload;
import dev.pellatec.lumiera.testing.TestGame;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J17: another mod adds an event type (parser and executor) and drives a cutscene through
 * CinematicsApi.
 */
class CinematicsApiTest {

    /**
     * The wave event carries no data; its type alone picks the executor.
     */
    private record Wave() implements EventPayload {
    }

    @Test
    void anotherModsEventRunsAndTheApiControlsTheCutscene(@TempDir Path pack) throws Exception {
        List<String> waves = new ArrayList<>();
        // Registration comes before TestGame.start because data-pack cutscenes load at start and
        // unknown types are dropped there. "TestMod:Wave" normalises to this key.
        CinematicEventParserRegistry.register("testmod:wave", (json, tick) -> new CutsceneEvent(tick, "testmod:wave", new Wave()));
        // Each run is recorded as cutscene id and tick, so a repeated run shows as a duplicate
        // entry.
        CutsceneEventExecutors.register("testmod:wave", (event, context) -> waves.add(context.getCutsceneId() + "@" + context.getTick()));
        Files.writeString(Files.createDirectories(pack.resolve("data/t/cutscenes")).resolve("api.json"), """
                {"duration_ticks": 20, "events": [{"tick": 3, "type": "TestMod:Wave"},
                  {"tick": 10, "type": "chat", "text": "ten"}]}""");
        TestGame game = TestGame.start(pack, 4);
        ServerPlayer player = game.launcher.serverPlayer;
        ResourceLocation id = new ResourceLocation("t", "api");

        // The client handles what the server sent in its next tick, as in the game.
        CinematicsApi.play(player, id, null);
        game.run("tick 5");
        assertEquals(List.of("t:api@3"), waves);
        CinematicsApi.pause(player);
        // While paused, 10 ticks do not reach the chat event at tick 10.
        assertFalse(game.run("tick 10").contains("ten"));
        CinematicsApi.resume(player);
        assertTrue(game.run("tick 7").contains("[chat] ten"));
        // Seeking back to tick 3 makes the wave at tick 3 run a second time within the next two
        // ticks.
        CinematicsApi.seek(player, 3);
        game.run("tick 2");
        assertEquals(List.of("t:api@3", "t:api@3"), waves);
        CinematicsApi.skip(player);
        // After a skip the cutscene has ended, so the chat event never comes.
        assertFalse(game.run("tick 20").contains("ten"));

        CinematicsApi.play(List.of(player), id, player);
        game.run("tick 2");
        CinematicsApi.stop(List.of(player));
        assertFalse(game.run("tick 20").contains("ten"));
        // The second play was stopped after two ticks, before tick 3, so no third wave was
        // recorded.
        assertEquals(2, waves.size());

        // An unknown id is logged; nothing plays and no damage guard starts.
        game.run("tick 30");
        CinematicsApi.play(player, new ResourceLocation("t", "none"), null);
        // The hurt command shows the damage reaching the player, which proves no guard began for
        // the unknown id.
        String unknown = game.run("tick 1", "hurt 1");
        assertTrue(unknown.contains("Cutscene not found: t:none") && unknown.contains("[damage] took 1.0"), unknown);
    }
}
