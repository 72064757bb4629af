package net.minecraft.client.renderer.texture;

/** Stand-in for Minecraft 1.20.1's TextureManager (net.minecraft.client.renderer.texture): no textures are loaded. */
public class TextureManager {
}
