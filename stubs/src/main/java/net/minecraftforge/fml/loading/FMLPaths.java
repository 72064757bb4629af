package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Stand-in for Forge 1.20.1's FMLPaths (net.minecraftforge.fml.loading): the game's well-known folders. */
public enum FMLPaths {
    /** The game folder. */
    GAMEDIR(null);

    private static Path gameDir = Path.of("").toAbsolutePath();

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The folder's path. */
    public Path get() {
        return relative == null ? gameDir : gameDir.resolve(relative);
    }

    /** Glue: sets the game folder (default: the working directory). */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }
}
