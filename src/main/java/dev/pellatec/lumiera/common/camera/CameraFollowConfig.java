/*
 * Mutable public settings for following a named target with offset, distance, rotation alignment
 * and smoothing.
 */
package dev.pellatec.lumiera.common.camera;

import org.joml.Vector3f;

public class CameraFollowConfig {
    public String target;
    public Vector3f offset = new Vector3f();
    public float distance = 0f;
    public boolean alignRotation = true;
    public float smoothing = 0f;
}
