package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft 1.20.1's VertexConsumer (com.mojang.blaze3d.vertex): nothing is drawn;
 * every call returns this so chains work.
 */
public interface VertexConsumer {
    /** A consumer that records nothing. */
    VertexConsumer NONE = new VertexConsumer() { };

    /** vertex(matrix, x, y, z). */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    /** color(argb). */
    default VertexConsumer m_193479_(int argb) {
        return this;
    }

    /** normal(matrix, x, y, z). */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        return this;
    }

    /** endVertex(). */
    default void m_5752_() {
    }
}
