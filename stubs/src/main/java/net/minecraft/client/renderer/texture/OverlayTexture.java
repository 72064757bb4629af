package net.minecraft.client.renderer.texture;

/** Stand-in for Minecraft 1.20.1's OverlayTexture (net.minecraft.client.renderer.texture): packed overlay coordinates. */
public class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10, packed. */
    public static final int f_118083_ = 10 << 16;
}
