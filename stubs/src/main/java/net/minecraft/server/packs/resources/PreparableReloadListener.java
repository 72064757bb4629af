package net.minecraft.server.packs.resources;

/**
 * Stand-in for Minecraft 1.20.1's PreparableReloadListener (net.minecraft.server.packs.resources):
 * something that (re)reads its data whenever the packs are (re)loaded. The stand-in host reloads
 * on its one thread through {@link #reloadNow}.
 */
public interface PreparableReloadListener {
    /** Glue: reads this listener's data from manager, now, on the calling thread. */
    void reloadNow(ResourceManager manager);
}
