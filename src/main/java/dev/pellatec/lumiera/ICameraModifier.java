package dev.pellatec.lumiera;

import org.joml.Vector3f;

/**
 * One named override of the game camera, made by {@link CameraModifierManager#createModifier}.
 * The enable* calls choose which parts of the camera it controls (position, rotation, FOV); the
 * override only applies while the modifier is {@link #enable() enabled}. Every setter returns the
 * modifier, so a frame's pose is set in one chain.
 */
public interface ICameraModifier {

    /** The modifier controls the field of view. */
    ICameraModifier enableFov();

    /** The modifier controls the camera position. */
    ICameraModifier enablePos();

    /** The modifier controls yaw, pitch and roll. */
    ICameraModifier enableRotation();

    /**
     * Values are absolute: world coordinates, angles and FOV in degrees. Without global mode they
     * are offsets added to the vanilla camera's own values.
     */
    ICameraModifier enableGlobalMode();

    /** Starts applying the override from the next camera update on. */
    ICameraModifier enable();

    /** Stops applying the override; the vanilla camera is used again. */
    void disable();

    ICameraModifier setPos(float x, float y, float z);

    /**
     * Rotation in degrees, x = pitch, y = yaw, z = roll, applied in yaw, pitch, roll order as the
     * game camera does. The values are copied.
     */
    ICameraModifier setRotationYXZ(Vector3f rot);

    ICameraModifier setFov(float fov);
}
