package dev.pellatec.lumiera;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;

import org.joml.Vector3f;

/**
 * Keeps the registered camera modifiers and applies the one in control to the game camera in the
 * camera, FOV and hand render events.
 *
 * <p>The modifier in control is the first enabled one created with {@code priority} set (camera
 * playback), otherwise the first enabled one (the editor preview). Its pose is whatever it was
 * last given, so a pose set during one frame's rendering moves the camera from the next camera
 * update on.
 */
public final class CameraModifierManager {

    /** In creation order. */
    private static final List<Modifier> MODIFIERS = new ArrayList<>();

    private CameraModifierManager() {}

    /**
     * Registers a new, disabled modifier that controls nothing until its enable* calls say so.
     *
     * @param id       a name for the modifier, shown by its toString
     * @param priority a priority modifier wins over every modifier without priority
     */
    public static ICameraModifier createModifier(String id, boolean priority) {
        Modifier modifier = new Modifier(id, priority);
        MODIFIERS.add(modifier);
        return modifier;
    }

    /** The modifier in control, or null when none is enabled. */
    private static Modifier active() {
        Modifier fallback = null;
        for (Modifier m : MODIFIERS) {
            if (!m.enabled) continue;
            if (m.priority) return m;
            if (fallback == null) fallback = m;
        }
        return fallback;
    }

    public static void modifyFov(ViewportEvent.ComputeFov event) {
        Modifier m = active();
        if (m == null || !m.fov) return;
        event.setFOV(m.global ? m.fovValue : event.getFOV() + m.fovValue);
    }

    /**
     * Places the camera and turns it. The position goes through the camera's own setPosition
     * (made reachable by the mod's access transformer); the angles through the event.
     */
    public static void modifyCamera(ViewportEvent.ComputeCameraAngles event) {
        Modifier m = active();
        if (m == null) return;
        if (m.pos) {
            Camera camera = event.getCamera();
            if (m.global) {
                camera.m_90584_(m.posValue.x, m.posValue.y, m.posValue.z);
            } else {
                Vec3 p = camera.m_90583_();
                camera.m_90584_(p.f_82479_ + m.posValue.x, p.f_82480_ + m.posValue.y, p.f_82481_ + m.posValue.z);
            }
        }
        if (m.rotation) {
            if (m.global) {
                event.setPitch(m.rotValue.x);
                event.setYaw(m.rotValue.y);
                event.setRoll(m.rotValue.z);
            } else {
                event.setPitch(event.getPitch() + m.rotValue.x);
                event.setYaw(event.getYaw() + m.rotValue.y);
                event.setRoll(event.getRoll() + m.rotValue.z);
            }
        }
    }

    /** The first-person hand is hidden while any modifier is in control. */
    public static void modifyFirstPersonHand(RenderHandEvent event) {
        if (active() != null) {
            event.setCanceled(true);
        }
    }

    private static final class Modifier implements ICameraModifier {
        private final String id;
        private final boolean priority;
        private boolean fov;
        private boolean pos;
        private boolean rotation;
        private boolean global;
        private boolean enabled;
        private float fovValue;
        private final Vector3f posValue = new Vector3f();
        private final Vector3f rotValue = new Vector3f();

        private Modifier(String id, boolean priority) {
            this.id = id;
            this.priority = priority;
        }

        @Override
        public ICameraModifier enableFov() {
            this.fov = true;
            return this;
        }

        @Override
        public ICameraModifier enablePos() {
            this.pos = true;
            return this;
        }

        @Override
        public ICameraModifier enableRotation() {
            this.rotation = true;
            return this;
        }

        @Override
        public ICameraModifier enableGlobalMode() {
            this.global = true;
            return this;
        }

        @Override
        public ICameraModifier enable() {
            this.enabled = true;
            return this;
        }

        @Override
        public void disable() {
            this.enabled = false;
        }

        @Override
        public ICameraModifier setPos(float x, float y, float z) {
            this.posValue.set(x, y, z);
            return this;
        }

        @Override
        public ICameraModifier setRotationYXZ(Vector3f rot) {
            this.rotValue.set(rot);
            return this;
        }

        @Override
        public ICameraModifier setFov(float fov) {
            this.fovValue = fov;
            return this;
        }

        @Override
        public String toString() {
            return "CameraModifier[" + id + "]";
        }
    }
}
