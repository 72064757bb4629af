/*
 * Runs /lumiera commands and Brigadier completions against one TestGame, started once in
 * @BeforeAll. Its data pack holds demo:pan and minecraft:flyby, and its cinematics folder holds
 * the saved flyby and orbit. Each test reads the chat text that game.run returns and, for commands
 * that change files, the saved JSON itself. The game and files are shared by tests that may run in
 * any order, so a test that adds files deletes them again, and flyby keeps its name through every
 * command run on it.
 */
package dev.pellatec.lumiera.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import dev.pellatec.lumiera.testing.TestGame;
import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the /lumiera jobs rest on: argument parsing, id resolution, suggestions and the list summary. */
class CameraCommandRulesTest {
    @TempDir
    static Path pack;
    private static TestGame game;
    private static Path flyby;

    @BeforeAll
    static void start() throws Exception {
        // Two keyframes, the second at time 2.5; the other tests in this package read that time as
        // a 50-tick duration.
        String path = "{\"keyframes\":[{\"time\":0,\"pos\":[0,-58,0]},{\"time\":2.5,\"pos\":[8,-56,4]}]}";
        Files.writeString(Files.createDirectories(pack.resolve("data/demo/camera_paths")).resolve("pan.json"), path);
        // A data-pack path under minecraft with the same name as the saved flyby, so the order in
        // which ids resolve can be seen.
        Files.writeString(Files.createDirectories(pack.resolve("data/minecraft/camera_paths")).resolve("flyby.json"), path);
        game = TestGame.start(pack, 4);
        // Keyframes at ticks 0, 40 and 80 give keyframes=3; flyby is kept so its file can be
        // compared before and after a command.
        flyby = SavedPathFiles.write(game.gameDir, "flyby", "", 0, 40, 80);
        SavedPathFiles.write(game.gameDir, "orbit", "", 0, 20);
    }

    @Test
    void argumentsAndIdsResolveAsTheTreeDeclares() throws Exception {
        // A bare id means the saved path first; another namespace means the data pack.
        String info = game.run("/lumiera info flyby", "/lumiera info minecraft:flyby", "/lumiera info demo:pan");
        // Splitting on the text and subtracting one counts how often it occurs. Both the bare and
        // the minecraft: spelling must answer with the saved flyby, so the saved path wins over
        // the data-pack file of the same name.
        assertEquals(2, info.split("\\[chat] Path 'flyby' \\[saved] keyframes=3").length - 1, info);
        assertTrue(info.contains("[chat] Path 'demo:pan' [datapack]"), info);

        String incomplete = game.run("/lumiera info", "/lumiera list bogus");
        // The expected context is the ten characters before the failing point, prefixed by ...
        // when more precede it, then <--[HERE]; for "lumiera info" that leaves "miera info".
        assertTrue(incomplete.contains("[chat] Unknown or incomplete command, see below for error\n[chat] ...miera info<--[HERE]"), incomplete);
        // For "lumiera list bogus" the failing point is before bogus, so "iera list " is followed
        // by the unparsed bogus.
        assertTrue(incomplete.contains("[chat] Incorrect argument for command\n[chat] ...iera list bogus<--[HERE]"), incomplete);

        // Names are single words: the colon spelling of a mode cannot be typed, the underscore one can, in any case.
        String before = Files.readString(flyby);
        String colon = game.run("/lumiera interpolation flyby catmull:chordal");
        assertTrue(colon.contains("[chat] Expected whitespace to end one argument, but found trailing data"), colon);
        // The unchanged file shows that a failed parse writes nothing.
        assertEquals(before, Files.readString(flyby));
        String underscore = game.run("/lumiera interpolation flyby CATMULL_CHORDAL");
        assertTrue(underscore.contains("[chat] Set interpolation for 'flyby' to CATMULL_CHORDAL"), underscore);
        // The mode typed in capitals is stored in lower case in the JSON.
        assertTrue(Files.readString(flyby).contains("\"pathType\": \"catmull_chordal\""));

        String rename = game.run("/lumiera rename flyby orbit", "/lumiera rename flyby flyby", "/lumiera rename gone x");
        // Renaming onto the existing orbit, onto itself and from the missing gone all fail with
        // the same message.
        assertEquals(3, rename.split("Failed to rename. Ensure source exists and destination is free.").length - 1, rename);
        // flyby must survive all three attempts, because the suggestion test expects it.
        assertTrue(Files.exists(flyby));

        // The entity registry answers its default (the pig) for an unknown id; nothing spawns.
        String player = game.run("/lumiera center spawn minecraft:player", "/lumiera center spawn minecraft:nowhere");
        assertTrue(player.contains("[chat] Invalid mob type: minecraft:player"), player);
        assertTrue(player.contains("[chat] Invalid mob type: minecraft:nowhere"), player);
        assertFalse(player.contains("[entity] +"), player);
    }

    @Test
    void suggestionsOfferPathsAndModes() {
        // Saved and data-pack ids merged, sorted without regard to case; delete offers saved names only.
        assertEquals(List.of("demo:pan", "flyby", "minecraft:flyby", "orbit"), suggest("lumiera info "));
        // delete offers only flyby and orbit and leaves out both data-pack ids.
        assertEquals(List.of("flyby", "orbit"), suggest("lumiera delete "));
        // Every suggested mode can be typed as it is suggested (a single word).
        assertEquals(List.of("catmull_centripetal", "catmull_chordal", "catmull_uniform"),
                suggest("lumiera interpolation flyby cat"));
        // A capital B still matches bezier, so prefix matching ignores case.
        assertEquals(List.of("bezier"), suggest("lumiera interpolation flyby B"));
    }

    @Test
    void longListsAreCutAfterTwentyFiveIds() throws Exception {
        List<Path> extra = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // The p%02d format keeps the names sorting in numeric order, p00 through p29.
            extra.add(SavedPathFiles.write(game.gameDir, String.format("p%02d", i), "", 0));
        }
        try {
            String list = game.run("/lumiera list saved");
            // 32 is the 30 extra files plus flyby and orbit.
            assertTrue(list.contains("[chat] Saved (32): flyby, orbit, p00, "), list);
            // Twenty-five ids are shown: flyby, orbit and p00 to p22, that is 2 + 23.
            assertTrue(list.contains(", p22 ... (32 total)\n"), list);
        } finally {
            for (Path p : extra) {
                Files.delete(p);
            }
        }
    }

    private static List<String> suggest(String input) {
        // Completions are asked of the server's dispatcher with the player's command source; join
        // waits for the asynchronous result.
        CommandDispatcher<CommandSourceStack> d = game.launcher.server.m_129892_().m_82094_();
        return d.getCompletionSuggestions(d.parse(input, game.launcher.serverPlayer.m_20203_())).join().getList()
                .stream().map(Suggestion::getText).toList();
    }
}
