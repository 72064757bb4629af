package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Forge 1.20.1's ServerLifecycleHooks (net.minecraftforge.server): the running server. */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    /** The running server, or null when none runs. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Glue: set by the launcher when the server starts (null when it stops). */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
