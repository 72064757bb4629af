/*
 * The class starts one game in @BeforeAll, with a pack holding the 100-tick cutscene t:long. Each
 * test starts protection, advances ticks and uses assertHurt to see whether one point of damage is
 * cancelled. Both tests share that game and ServerConf, so the second restores the grace setting
 * in finally.
 */
package dev.pellatec.lumiera.common.security;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.pellatec.lumiera.ServerConf;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J20: the player takes no damage during a cutscene and its grace ticks, and does after. */
class DamageGuardTest {

    @TempDir
    static Path pack;
    static TestGame game;

    @BeforeAll
    static void start() throws Exception {
        Files.writeString(Files.createDirectories(pack.resolve("data/t/cutscenes")).resolve("long.json"),
                "{\"duration_ticks\": 100}");
        game = TestGame.start(pack, 4);
    }

    /**
     * One hurt command; the output must say cancelled or took 1.0, as the caller expects.
     */
    private static void assertHurt(boolean cancelled, String when) {
        String out = game.run("hurt 1");
        assertTrue(out.contains(cancelled ? "[damage] attack cancelled" : "[damage] took 1.0"), when + ": " + out);
    }

    @Test
    void noDamageDuringACutsceneAndTheGraceAfterItsStop() {
        game.run("/lumiera cutscene play t:long", "tick 5");
        assertHurt(true, "during");
        // After stop, the default 20 grace ticks still protect. The next tick does not, although
        // the 100-tick cutscene would still have time left.
        game.run("/lumiera cutscene stop", "tick 20");
        assertHurt(true, "last tick of the default 20 of grace");
        game.run("tick 1");
        assertHurt(false, "after the grace, long before the cutscene's end");
    }

    @Test
    void protectionLastsTheDurationAndTheConfiguredGrace() {
        ServerConf.CUTSCENE_POST_GRACE_TICKS.set(3);
        try {
            // A 5-tick cutscene plus 3 grace ticks protects through tick 8, and damage lands on
            // tick 9.
            DamageGuard.INSTANCE.beginCutscene(game.launcher.serverPlayer, 5);
            game.run("tick 8");
            assertHurt(true, "last grace tick");
            game.run("tick 1");
            assertHurt(false, "first tick after the grace");
        } finally {
            // Restores the default 20, which the other test's grace count depends on, whatever
            // order the tests run in.
            ServerConf.CUTSCENE_POST_GRACE_TICKS.set(20);
        }
    }
}
