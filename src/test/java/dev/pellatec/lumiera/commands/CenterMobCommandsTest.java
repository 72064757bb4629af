/*
 * Checks the centre-mob commands on a new game. A mob from /lumiera center spawn appears where the
 * player stands and is held still. Binding a second mob releases the first, set binds an existing
 * mob again, and clear releases it. The held state is read through m_21525_ on the Mob objects
 * that the mob helper returns, and the test keeps using those same objects across commands.
 */
package dev.pellatec.lumiera.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dev.pellatec.lumiera.testing.TestGame;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

/** J10: /lumiera center spawn, set and clear bind a still-standing centre mob and give its AI back. */
class CenterMobCommandsTest {

    @Test
    void spawnSetAndClearTheCenterMob() throws Exception {
        TestGame game = TestGame.start();
        // The player is put at 3, -60, 4, so the spawned zombie's x and z must be 3.0 and 4.0.
        game.run("move 3 -60 4 90 0");
        String none = game.run("/lumiera center clear");
        // clear with nothing bound answers with a message instead of an error.
        assertTrue(none.contains("[chat] No center mob is set."), none);

        String spawn = game.run("/lumiera center spawn minecraft:zombie");
        Mob zombie = mob(game, spawn, "Spawned and set center mob: minecraft:zombie \\(entityId=(\\d+)\\)");
        assertTrue(zombie.m_21525_(), "the bound mob stands still");
        assertEquals(3.0, zombie.m_20185_());
        assertEquals(4.0, zombie.m_20189_());

        String notMob = game.run("/lumiera center spawn minecraft:armor_stand", "/lumiera center set @s");
        // An armor stand and the player itself (@s) are both refused as not being mobs.
        assertTrue(notMob.contains("[chat] Entity must be a mob: minecraft:armor_stand"), notMob);
        assertTrue(notMob.contains("[chat] Target must be a mob."), notMob);

        // Binding another mob gives the first one its AI back; setting it again binds it again.
        Mob pig = mob(game, game.run("/lumiera center spawn minecraft:pig"), "entityId=(\\d+)");
        assertFalse(zombie.m_21525_());
        String set = game.run("/lumiera center set @e[type=minecraft:zombie,limit=1]");
        assertTrue(set.contains("[chat] Set center mob to entityId=" + zombie.m_19879_() + " (minecraft:zombie)"), set);
        assertTrue(zombie.m_21525_());
        assertFalse(pig.m_21525_());

        String clear = game.run("/lumiera center clear");
        assertTrue(clear.contains("[chat] Cleared center mob."), clear);
        assertFalse(zombie.m_21525_());
    }

    private static Mob mob(TestGame game, String output, String pattern) {
        // The pattern must capture the entity id in group 1.
        Matcher m = Pattern.compile(pattern).matcher(output);
        assertTrue(m.find(), output);
        // The parsed id is passed to the overworld and the result is cast to Mob; a non-mob fails
        // the test at the cast.
        return (Mob) game.launcher.server.overworld().m_6815_(Integer.parseInt(m.group(1)));
    }
}
