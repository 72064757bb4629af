package com.mojang.math;

import org.joml.Quaternionf;

/** Stand-in for Minecraft 1.20.1's Axis (com.mojang.math): rotations about the unit axes. */
@FunctionalInterface
public interface Axis {
    /** XP: positive X axis. */
    Axis f_252529_ = rad -> new Quaternionf().rotationX(rad);
    /** YP: positive Y axis. */
    Axis f_252436_ = rad -> new Quaternionf().rotationY(rad);
    /** ZP: positive Z axis. */
    Axis f_252403_ = rad -> new Quaternionf().rotationZ(rad);

    /** rotation(radians). */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees(degrees). */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
