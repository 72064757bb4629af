package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft 1.20.1's DefaultVertexFormat (com.mojang.blaze3d.vertex). */
public final class DefaultVertexFormat {
    /** POSITION_COLOR_NORMAL. */
    public static final VertexFormat f_166851_ = new VertexFormat("position_color_normal");

    private DefaultVertexFormat() {
    }
}
