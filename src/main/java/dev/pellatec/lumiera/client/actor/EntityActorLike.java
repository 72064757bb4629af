package dev.pellatec.lumiera.client.actor;

/** Shared driving surface for entity-backed actors. */
public interface EntityActorLike {
    /**
     * Implementations set the walk weight and advance the walk animation once per tick.
     */
    void tickWalk(boolean walking);

    void triggerSwing();

    void triggerHurt();

    void triggerJump();

    void triggerDeath();

    /** Advances in-progress action animations by one tick. */
    void tickActions();

    /** Clears in-progress action animations. */
    void resetActions();
}
