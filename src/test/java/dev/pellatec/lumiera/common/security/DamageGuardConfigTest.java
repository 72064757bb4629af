package dev.pellatec.lumiera.common.security;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.ServerConf;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J21/J20: lumiera-server.toml's two options are read at start and DamageGuard obeys them during a cutscene. */
class DamageGuardConfigTest {

    @Test
    void serverConfigDecidesCutsceneProtection(@TempDir Path gameDir, @TempDir Path pack) throws Exception {
        Files.writeString(Files.createDirectories(pack.resolve("data/demo/cutscenes")).resolve("intro.json"),
                "{\"duration_ticks\": 60}");
        Files.writeString(Files.createDirectories(gameDir.resolve("config")).resolve("lumiera-server.toml"),
                "[cutscene]\ninvulnerable = false\npostGraceTicks = 5\n");
        TestGame game = TestGame.start(gameDir, pack, 4);

        // Protection is off in the file: the player is hurt during the cutscene.
        String off = game.run("/lumiera cutscene play demo:intro", "hurt 1");
        assertTrue(off.contains("[chat] Playing 'demo:intro' for 1 player(s)") && off.contains("[damage] took 1.0"), off);

        // Turned on, it covers the 60 ticks plus the file's 5 ticks of grace (not the default 20).
        ServerConf.CUTSCENE_INVULNERABLE.set(true);
        String on = game.run("hurt 1", "tick 64", "hurt 1");
        assertTrue(on.contains("[damage] attack cancelled\n") && !on.contains("took"), on);
        String after = game.run("tick 2", "hurt 1");
        assertTrue(after.contains("[damage] took 1.0"), after);
    }
}
