package net.minecraft.world.level.material;

/** Stand-in for Minecraft 1.20.1's FluidState (net.minecraft.world.level.material): the fluid in a block; the stand-in has none. */
public final class FluidState {
    /** The state of "no fluid". */
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {
    }
}
