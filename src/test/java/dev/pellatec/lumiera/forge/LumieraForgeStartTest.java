package dev.pellatec.lumiera.forge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/** The mod starts through the launcher as Forge would start it, and its registrations are there. */
class LumieraForgeStartTest {

    @Test
    void modStartsAndRegistersItsParts() throws Exception {
        TestGame game = TestGame.start();
        String start = game.output();
        assertTrue(start.contains("Lumiera Forge loaded"), start);
        // Both configs were written with their defaults and read.
        assertTrue(Files.readString(game.gameDir.resolve("config/lumiera-client.toml")).contains("allowServerCommands"));
        assertTrue(Files.exists(game.gameDir.resolve("config/lumiera-server.toml")));

        String help = game.run("/lumiera help");
        assertTrue(help.contains("[chat] Camera command quick reference:"), help);

        String ticks = game.run("tick 20");
        assertFalse(ticks.contains("error"), ticks);

        // The key mappings, the key listener and the editor overlay are registered.
        String editor = game.run("key key.lumiera.edit_mode", "tick 1");
        assertTrue(editor.contains("[hud] Editor Information"), editor);
        // A client tick reaches the overlay's tick listener: a fade steps out and ends.
        CinematicsOverlay.INSTANCE.startFade(1F, 0F, 2, 0, 0);
        String fade = game.run("tick 4");
        assertTrue(fade.contains("#FF000000") && fade.contains("#7F000000"), fade);
        assertTrue(game.run("tick 1").isEmpty());
    }
}
