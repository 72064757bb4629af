package net.minecraft.world.item;

/** Stand-in for Minecraft 1.20.1's ItemDisplayContext (net.minecraft.world.item): where an item model is shown. */
public enum ItemDisplayContext {
    NONE,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND,
    HEAD,
    GUI,
    GROUND,
    FIXED
}
