package net.minecraft.world.entity;

/** Stand-in for Minecraft 1.20.1's EquipmentSlot (net.minecraft.world.entity): the hand and armour slots. */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
