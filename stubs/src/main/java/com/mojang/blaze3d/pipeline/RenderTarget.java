package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft 1.20.1's RenderTarget (com.mojang.blaze3d.pipeline): a sized frame buffer without GL. */
public class RenderTarget {
    /** width. */
    public int f_83915_;
    /** height. */
    public int f_83916_;

    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }
}
