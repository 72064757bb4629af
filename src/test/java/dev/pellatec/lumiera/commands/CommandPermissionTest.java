/*
 * Starts a game with no data pack and 0 as TestGame's second argument, giving the below-level-2
 * player the class comment names. It then checks the /lumiera tree from that player's side.
 * Commands run as chat, and completions are asked of the server dispatcher with the player's own
 * source, so both what is refused and what is offered are seen as that player sees them.
 */
package dev.pellatec.lumiera.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import dev.pellatec.lumiera.testing.TestGame;
import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A player below permission level 2: the gated /lumiera branches are refused as the game refuses them. */
class CommandPermissionTest {
    private static TestGame game;
    private static Path flyby;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start(null, 0);
        // One saved path with keyframes at ticks 0 and 40, so info reports keyframes=2 and a
        // refused delete has a file to leave alone.
        flyby = SavedPathFiles.write(game.gameDir, "flyby", "", 0, 40);
    }

    @Test
    void gatedCommandsAreRefusedAndUngatedOnesAnswer() {
        // help, list, info and stop are open to this player; stop with no target answers for the
        // runner, Dev.
        String open = game.run("/lumiera help", "/lumiera list saved", "/lumiera info flyby", "/lumiera stop");
        assertTrue(open.contains("[chat] Camera command quick reference:"), open);
        assertTrue(open.contains("[chat] Saved (1): flyby"), open);
        assertTrue(open.contains("[chat] Path 'flyby' [saved] keyframes=2"), open);
        assertTrue(open.contains("[chat] Stopped camera for Dev"), open);

        for (String gated : List.of("delete flyby", "rename flyby x", "interpolation flyby step", "reload",
                "center clear", "cutscene list", "play flyby")) {
            String out = game.run("/lumiera " + gated);
            // The error points right after "lumiera ", which is eight characters, so no ... prefix
            // appears and the whole branch follows as unparsed text: the branch is not found at
            // all for this player.
            assertTrue(out.contains("[chat] Incorrect argument for command\n[chat] lumiera " + gated + "<--[HERE]"), out);
        }
        // The refused delete left the file in place.
        assertTrue(Files.exists(flyby));
    }

    @Test
    void theGateSitsOnEachBranchAndOnTheTargetArguments() {
        CommandDispatcher<CommandSourceStack> d = game.launcher.server.m_129892_().m_82094_();
        CommandSourceStack source = game.launcher.serverPlayer.m_20203_();
        // Only the open branches are offered, in alphabetical order.
        assertEquals(List.of("help", "info", "list", "reset", "stop"), suggest(d, source, "lumiera "));
        // stop offers no target, so its player argument is gated as well.
        assertEquals(List.of(), suggest(d, source, "lumiera stop "));

        String target = game.run("/lumiera stop Dev", "/lumiera reset Dev");
        // Dev is refused at the argument: the ten characters before it, "iera stop ", follow the
        // ... prefix.
        assertTrue(target.contains("[chat] ...iera stop Dev<--[HERE]"), target);
        assertTrue(target.contains("[chat] ...era reset Dev<--[HERE]"), target);
    }

    private static List<String> suggest(CommandDispatcher<CommandSourceStack> d, CommandSourceStack source, String input) {
        // join waits for the completions before their texts are collected.
        return d.getCompletionSuggestions(d.parse(input, source)).join().getList().stream()
                .map(Suggestion::getText).toList();
    }
}
