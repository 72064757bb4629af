package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft 1.20.1's VertexFormat (com.mojang.blaze3d.vertex): a named format. */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Primitive modes. */
    public enum Mode {
        LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS
    }
}
