package com.mojang.blaze3d.shaders;

/** Stand-in for Minecraft 1.20.1's AbstractUniform (com.mojang.blaze3d.shaders): keeps the last float set. */
public class AbstractUniform {
    private float value;

    /** set(float). */
    public void m_5985_(float value) {
        this.value = value;
    }

    /** Glue: the last value set. */
    public float value() {
        return value;
    }
}
