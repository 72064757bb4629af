package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

/** Stand-in for Minecraft 1.20.1's GameRenderer (net.minecraft.client.renderer): owns the main camera; draws nothing. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
    }

    /** getMainCamera(). */
    public Camera m_109153_() {
        return mainCamera;
    }
}
