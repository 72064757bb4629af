package net.minecraftforge.api.distmarker;

/** Stand-in for Forge 1.20.1's Dist (net.minecraftforge.api.distmarker): the physical side the game runs as. */
public enum Dist {
    /** The game client (with its integrated server). */
    CLIENT,
    /** A dedicated server without a client. */
    DEDICATED_SERVER
}
