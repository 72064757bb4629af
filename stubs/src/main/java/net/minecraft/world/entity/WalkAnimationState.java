package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft 1.20.1's WalkAnimationState (net.minecraft.world.entity): the limb-swing
 * state of a walking entity: a speed that eases towards a target.
 */
public class WalkAnimationState {
    private float speed;

    /** setSpeed(speed): sets the speed at once. */
    public void m_267771_(float speed) {
        this.speed = speed;
    }

    /** update(targetSpeed, multiplier): eases the speed towards targetSpeed by multiplier. */
    public void m_267566_(float targetSpeed, float multiplier) {
        speed += (targetSpeed - speed) * multiplier;
    }
}
