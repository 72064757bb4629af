/*
 * The client config and two path files are written into a temporary game directory before
 * TestGame.start. Two zombies are then summoned, one near the origin and one far out. The test
 * plays the paths and checks the output and each mob's m_21525_() as the player's permission level
 * changes, then lets a second ServerPlayer hold a freeze across the test player's logout.
 */
package dev.pellatec.lumiera.common.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import dev.pellatec.lumiera.testing.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J19: a played path's spawn_mob and freeze_entities events reach the server as
 * ExecuteCommandPayload and FreezeEntitiesPayload; both are refused below permission level 2, and
 * frozen mobs get their AI back on unfreeze and on logout.
 */
class CommandRelayAndFreezeTest {
    /**
     * The two keyframes at ticks 0 and 10 are shared by both path files, which add their own id
     * and events around them.
     */
    private static final String KEYS = "\"keyframes\": [{\"time\": 0, \"pos\": {\"x\": 0, \"y\": -55, \"z\": 0}, "
            + "\"rot\": {\"pitch\": 0, \"yaw\": 0, \"roll\": 0}, \"fov\": 70}, {\"time\": 10, \"pos\": {\"x\": 5, "
            + "\"y\": -55, \"z\": 0}, \"rot\": {\"pitch\": 0, \"yaw\": 0, \"roll\": 0}, \"fov\": 70}]";

    @Test
    void eventsRelayCommandsAndFreezeMobsForOperatorsOnly(@TempDir Path gameDir) throws Exception {
        // Written before start, so the setting is in place when the game reads its config.
        Files.writeString(Files.createDirectories(gameDir.resolve("config")).resolve("lumiera-client.toml"),
                "[cutscene]\nallowServerCommands = true\n");
        Path paths = Files.createDirectories(gameDir.resolve("cinematics"));
        // Path ev freezes within radius 10 at tick 0, spawns a pig at tick 2 and releases the
        // freeze at tick 6.
        Files.writeString(paths.resolve("ev.json"), "{\"id\": \"ev\", " + KEYS + """
                , "events": [{"tick": 0, "type": "freeze_entities", "radius": 10},
                  {"tick": 2, "type": "spawn_mob", "entity": "minecraft:pig", "pos": [3, -60, 3]},
                  {"tick": 6, "type": "freeze_entities", "freeze": false}]}""");
        // Path hold freezes and never releases, so any later change for near comes from elsewhere.
        Files.writeString(paths.resolve("hold.json"), "{\"id\": \"hold\", " + KEYS
                + ", \"events\": [{\"tick\": 0, \"type\": \"freeze_entities\", \"radius\": 10}]}");
        TestGame game = TestGame.start(gameDir, null, 4);
        // near is 2 blocks from the origin on x and z, inside radius 10; far is 40 blocks along x,
        // outside it.
        Mob near = summon(game, "2 -60 2");
        Mob far = summon(game, "40 -60 0");

        // After these 14 ticks the pig spawn shows in the output, and only near reports true; the
        // unfreeze shows after the next 4 ticks.
        String play = game.run("/lumiera play ev", "tick 14");
        assertTrue(play.contains("[entity] + minecraft:pig"), play);
        assertTrue(near.m_21525_());
        assertFalse(far.m_21525_());
        game.run("tick 4");
        assertFalse(near.m_21525_(), "unfrozen by the event at tick 6");

        // Below level 2 the server runs neither request.
        game.run("/lumiera play ev");
        // The level drops to 1 after the play command is sent but before its events run. No pig
        // appears and near stays false.
        game.launcher.serverPlayer.setPermissionLevel(1);
        String refused = game.run("tick 14");
        assertFalse(refused.contains("minecraft:pig"), refused);
        assertFalse(near.m_21525_());

        game.launcher.serverPlayer.setPermissionLevel(4);
        game.run("/lumiera play hold", "tick 14");
        assertTrue(near.m_21525_());
        // A second operator freezes the same mob: the last of the two to let go gives its AI back.
        ServerPlayer ann = new ServerPlayer(game.launcher.server, game.launcher.server.overworld(),
                new GameProfile(UUID.randomUUID(), "Ann"));
        ann.setPermissionLevel(4);
        ann.m_7678_(2, -60, 2, 0, 0);
        ServerPayloadManager.INSTANCE.freezeEntities(true, 10, ann);
        // The test player leaves while Ann's freeze is still held. near reports false after quit,
        // and still false once Ann releases.
        game.run("quit");
        assertFalse(near.m_21525_(), "restored on logout");
        ServerPayloadManager.INSTANCE.freezeEntities(false, 0, ann);
        assertFalse(near.m_21525_());
    }

    private static Mob summon(TestGame game, String pos) {
        String out = game.run("/summon minecraft:zombie " + pos);
        // Reads the new entity's id from the summon output, then looks it up in the overworld with
        // m_6815_.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("minecraft:zombie #(\\d+)").matcher(out);
        assertTrue(m.find(), out);
        return (Mob) game.launcher.server.overworld().m_6815_(Integer.parseInt(m.group(1)));
    }
}
