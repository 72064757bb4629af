package net.minecraft.world.phys;

/** Stand-in for Minecraft 1.20.1's Vec2 (net.minecraft.world.phys): a float pair; for rotations x = pitch, y = yaw. */
public class Vec2 {
    /** x (pitch when used as a rotation). */
    public final float f_82470_;
    /** y (yaw when used as a rotation). */
    public final float f_82471_;

    public Vec2(float x, float y) {
        this.f_82470_ = x;
        this.f_82471_ = y;
    }

    @Override
    public String toString() {
        return "(" + f_82470_ + ", " + f_82471_ + ")";
    }
}
