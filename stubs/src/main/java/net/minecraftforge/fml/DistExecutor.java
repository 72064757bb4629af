package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Stand-in for Forge 1.20.1's DistExecutor (net.minecraftforge.fml): runs code only on one physical side. */
public final class DistExecutor {
    private DistExecutor() {
    }

    /**
     * Runs the runnable the supplier makes when the game runs as {@code dist}; the outer supplier
     * keeps side-only classes from loading on the other side.
     */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }
}
