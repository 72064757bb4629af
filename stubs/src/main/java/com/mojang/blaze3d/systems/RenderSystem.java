package com.mojang.blaze3d.systems;

/** Stand-in for Minecraft 1.20.1's RenderSystem (com.mojang.blaze3d.systems): GL state calls are no-ops. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }
}
