package dev.pellatec.lumiera.common.animation;

import dev.pellatec.lumiera.InterpolationMath;

import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;

import org.joml.Vector3f;

/**
 * The two control points of a Bezier path segment, in the same coordinates as the keyframe
 * positions. They belong to the segment's end keyframe: left is the handle next to the previous
 * keyframe, right the one next to this keyframe. The handles are live vectors.
 */
public class Vec3BezierController {
    private final Vector3f left;
    private final Vector3f right;

    /** The vectors are stored as given, not copied. */
    public Vec3BezierController(Vector3f left, Vector3f right) {
        this.left = left;
        this.right = right;
    }

    public Vector3f getLeft() {
        return left;
    }

    public Vector3f getRight() {
        return right;
    }

    public void setLeft(float x, float y, float z) {
        left.set(x, y, z);
    }

    public void setRight(float x, float y, float z) {
        right.set(x, y, z);
    }

    /** Cubic Bezier start, left, right, end at t; out may be start or end. */
    public void interpolate(float t, Vector3f start, Vector3f end, Vector3f out) {
        InterpolationMath.bezier(t, start, left, right, end, out);
    }

    /** A list of six floats: left x, y, z, then right x, y, z. */
    public static ListTag toNBT(Vec3BezierController c) {
        ListTag list = new ListTag();
        list.add(FloatTag.m_128566_(c.left.x));
        list.add(FloatTag.m_128566_(c.left.y));
        list.add(FloatTag.m_128566_(c.left.z));
        list.add(FloatTag.m_128566_(c.right.x));
        list.add(FloatTag.m_128566_(c.right.y));
        list.add(FloatTag.m_128566_(c.right.z));
        return list;
    }

    /** Missing elements read as 0, so an absent list gives two handles at the origin. */
    public static Vec3BezierController fromNBT(ListTag list) {
        return new Vec3BezierController(
                new Vector3f(list.m_128775_(0), list.m_128775_(1), list.m_128775_(2)),
                new Vector3f(list.m_128775_(3), list.m_128775_(4), list.m_128775_(5)));
    }
}
