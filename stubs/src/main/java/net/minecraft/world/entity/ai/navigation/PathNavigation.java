package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

/**
 * Stand-in for Minecraft 1.20.1's PathNavigation (net.minecraft.world.entity.ai.navigation): a
 * mob's path following. The stand-in's mobs do not walk; the navigation only records a stop.
 */
public class PathNavigation {
    private final Mob mob;
    private int stops;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** stop(): drops the current path. */
    public void m_26573_() {
        stops++;
    }
}
