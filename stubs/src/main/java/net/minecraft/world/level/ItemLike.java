package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Stand-in for Minecraft 1.20.1's ItemLike (net.minecraft.world.level): something that stands for an item. */
public interface ItemLike {
    /** The item this stands for. */
    Item asItem();
}
