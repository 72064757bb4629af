package net.minecraft.util.profiling;

/**
 * Stand-in for Minecraft 1.20.1's ProfilerFiller (net.minecraft.util.profiling): the profiler a
 * reload step reports sections to. The stand-in host does not profile; {@link #EMPTY} ignores all.
 */
public interface ProfilerFiller {
    /** A profiler that records nothing. */
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
