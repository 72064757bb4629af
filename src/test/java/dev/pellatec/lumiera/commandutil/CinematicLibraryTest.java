/*
 * Points the game directory at a temp folder with FMLPaths.setGameDir. It writes one .json beside
 * cinematics/ and three files inside it, of which only one has a plain .json name. The
 * CinematicLibrary calls then show that list, load, exists, delete and save work only on plain
 * names inside that folder.
 */
package dev.pellatec.lumiera.commandutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The saved library's name checks: only files inside the game's cinematics/ folder are read, listed or written. */
class CinematicLibraryTest {

    @Test
    void namesStayInsideTheCinematicsFolder(@TempDir Path gameDir) throws Exception {
        FMLPaths.setGameDir(gameDir);
        String json = "{\"id\":\"x\",\"keyframes\":[]}";
        Files.writeString(gameDir.resolve("outside.json"), json);
        Path dir = Files.createDirectories(gameDir.resolve("cinematics"));
        Files.writeString(dir.resolve("inside.json"), json);
        // A .json.tmp file and a .txt file sit in the folder but must not be listed.
        Files.writeString(dir.resolve("half.json.tmp"), json);
        Files.writeString(dir.resolve("notes.txt"), json);

        assertEquals(List.of("inside"), CinematicLibrary.list().stream().map(CinematicLibrary.Entry::id).toList());
        assertNotNull(CinematicLibrary.load("inside"));
        assertNull(CinematicLibrary.load("../outside"));
        assertFalse(CinematicLibrary.exists("../outside"));
        // An empty name is refused.
        assertFalse(CinematicLibrary.exists(""));
        assertFalse(CinematicLibrary.delete("../outside"));
        // The refused delete left the outside file in place.
        assertTrue(Files.exists(gameDir.resolve("outside.json")));

        assertFalse(CinematicLibrary.save(new GlobalCameraPath("../escaped")));
        assertFalse(Files.exists(gameDir.resolve("escaped.json")));
        // An empty id cannot be saved either.
        assertFalse(CinematicLibrary.save(new GlobalCameraPath("")));
        assertTrue(CinematicLibrary.save(new GlobalCameraPath("kept")));
        // The list now has two entries: inside and the newly saved kept.
        assertEquals(2, CinematicLibrary.list().size());
        // No temporary file is left behind after a successful save.
        assertFalse(Files.exists(dir.resolve("kept.json.tmp")));
    }
}
