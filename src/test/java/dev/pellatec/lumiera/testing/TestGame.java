package dev.pellatec.lumiera.testing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Launcher;

/**
 * Starts the stand-in game with the mod in this JVM, as the README's start command does, and feeds
 * it lines. The mod keeps static state, so a test class starts one game (surefire forks a fresh JVM
 * for each test class).
 */
public final class TestGame {
    public final Launcher launcher;
    public final Path gameDir;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int read;

    private TestGame(Path gameDir, Path dataPacks, int opLevel) throws IOException {
        this.gameDir = gameDir;
        // Log lines go to System.out (log4j follows it), so they land in the same buffer.
        PrintStream out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(out);
        launcher = new Launcher(gameDir, dataPacks, opLevel, out);
        launcher.start();
    }

    /** Starts a game in a fresh folder with an operator player and the given data packs (or none). */
    public static TestGame start(Path dataPacks, int opLevel) throws IOException {
        return new TestGame(Files.createTempDirectory("lumiera-game"), dataPacks, opLevel);
    }

    /** Starts a game in the given folder, e.g. one holding config files written beforehand. */
    public static TestGame start(Path gameDir, Path dataPacks, int opLevel) throws IOException {
        return new TestGame(gameDir, dataPacks, opLevel);
    }

    public static TestGame start() throws IOException {
        return start(null, 4);
    }

    /** Feeds the lines and returns what the game printed meanwhile. */
    public String run(String... lines) {
        for (String line : lines) {
            launcher.handle(line);
        }
        return output();
    }

    /** What was printed since the last call. */
    public String output() {
        String all = buffer.toString(StandardCharsets.UTF_8);
        String news = all.substring(read);
        read = all.length();
        return news;
    }
}
