package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft 1.20.1's Mob (net.minecraft.world.entity): a living entity with AI
 * (which can be switched off) and navigation.
 */
public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** isNoAi(). */
    public boolean m_21525_() {
        return noAi;
    }

    /** setNoAi(noAi). */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** setPersistenceRequired(): the mob will not despawn. */
    public void m_21530_() {
    }

    /** setTarget(entity): the entity to attack, or null. */
    public void m_6710_(@Nullable LivingEntity target) {
    }

    /** getNavigation(). */
    public PathNavigation m_21573_() {
        return navigation;
    }
}
