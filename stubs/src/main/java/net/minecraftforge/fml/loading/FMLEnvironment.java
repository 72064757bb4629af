package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** Stand-in for Forge 1.20.1's FMLEnvironment (net.minecraftforge.fml.loading): facts about the running game. */
public final class FMLEnvironment {
    /** The physical side; set by the launcher (the stand-in game is a client). */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
