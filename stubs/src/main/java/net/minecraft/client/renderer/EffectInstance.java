package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.AbstractUniform;

/** Stand-in for Minecraft 1.20.1's EffectInstance (net.minecraft.client.renderer): a shader program's uniforms (no GL program). */
public class EffectInstance {
    private final String name;
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();

    /** Glue: a program by name. */
    public EffectInstance(String name) {
        this.name = name;
    }

    /** safeGetUniform(name): never null; the uniform keeps the last value set. */
    public AbstractUniform m_108960_(String uniform) {
        return uniforms.computeIfAbsent(uniform, u -> new AbstractUniform());
    }
}
