package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

/**
 * Stand-in for Minecraft 1.20.1's PathNavigation (net.minecraft.world.entity.ai.navigation): a
 * mob's path following. The stand-in's mobs do not walk; stopping does nothing.
 */
public class PathNavigation {
    public PathNavigation(Mob mob) {
    }

    /** stop(): drops the current path. */
    public void m_26573_() {
    }
}
