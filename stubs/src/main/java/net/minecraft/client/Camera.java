package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft 1.20.1's Camera (net.minecraft.client): a position and a rotation, set
 * up each frame at the viewing entity's eye (launcher glue), then changed by the view events.
 */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private float roll;

    /** Glue: places the camera at the entity's eye, looking where the entity looks. */
    public void setup(Entity entity, float partialTick) {
        Vec3 pos = entity.m_20182_();
        m_90584_(pos.f_82479_, pos.f_82480_ + entity.m_20192_(), pos.f_82481_);
        m_90572_(entity.m_146908_(), entity.m_146909_());
        this.roll = 0.0f;
    }

    /** setPosition(x, y, z). */
    public void m_90584_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    /** setRotation(yRot, xRot). */
    public void m_90572_(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getPosition(). */
    public Vec3 m_90583_() {
        return position;
    }

    /** getXRot(): pitch in degrees. */
    public float m_90589_() {
        return xRot;
    }

    /** getYRot(): yaw in degrees. */
    public float m_90590_() {
        return yRot;
    }

    /** Glue: roll in degrees (Forge's camera-angles event sets it). */
    public float roll() {
        return roll;
    }

    /** Glue: sets the roll. */
    public void setRoll(float roll) {
        this.roll = roll;
    }
}
