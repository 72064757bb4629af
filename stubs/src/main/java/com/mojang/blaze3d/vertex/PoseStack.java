package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Stand-in for Minecraft 1.20.1's PoseStack (com.mojang.blaze3d.vertex): a real stack of
 * pose/normal matrices, so pushes and pops must balance and transforms can be inspected.
 */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** translate(x, y, z) with doubles. */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate(x, y, z) with floats. */
    public void m_252880_(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    /** scale(x, y, z); the normal matrix gets the inverse scale. */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0f) {
                p.normal.scale(-1f);
            }
        } else {
            p.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    /** mulPose(rotation). */
    public void m_252781_(Quaternionf q) {
        Pose p = stack.getLast();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    /** pushPose(): copies the top entry. */
    public void m_85836_() {
        Pose p = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    /** popPose(). */
    public void m_85849_() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        stack.removeLast();
    }

    /** last(): the top entry. */
    public Pose m_85850_() {
        return stack.getLast();
    }

    /** One entry: the pose matrix and its normal matrix. */
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose(): the position matrix. */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** normal(): the normal matrix. */
        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
