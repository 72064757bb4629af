package net.minecraft.client.resources.model;

/** Stand-in for Minecraft 1.20.1's BakedModel (net.minecraft.client.resources.model): a block/item model (no geometry here). */
public interface BakedModel {
}
