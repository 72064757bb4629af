package net.minecraft.world.entity;

/** Stand-in for Minecraft 1.20.1's Pose (net.minecraft.world.entity): an entity's body pose. */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    LONG_JUMPING,
    DYING,
    SITTING
}
