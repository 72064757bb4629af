package dev.pellatec.lumiera.client.listener;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.PreviewAnimator;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Editor-only fast edits while EDIT is on and no screen is open:
 * - Ctrl+C / Ctrl+V — copy the selected keyframe to the clipboard, paste as a
 * new keyframe at the first free time at or after the preview time.
 * - Ctrl+Z / Ctrl+Shift+Z / Ctrl+Y — undo / redo via EditHistory.
 * - Numpad 4/6/8/2/9/3 — nudge the selected keyframe 0.25 blocks
 * (6 +x, 4 -x, 8 +z, 2 -z, 9 +y, 3 -y), as one undo step per nudge
 * run, with the Bezier handles re-solved.
 */
public class EditorEditKeys {
    /** Nudge distance, in blocks, per key press. */
    private static final float NUDGE_STEP = 0.25F;

    /**
     * Null until the first successful copy; paste does nothing until then.
     */
    private static CameraKeyframe clipboard = null;

    /** Set on the first nudge of a run and cleared by any other key or by
     * {@link #endNudgeRun()}, so a held key pushes ONE history snapshot rather
     * than one per auto-repeated key event. */
    private static boolean nudgeRunActive = false;

    public static void endNudgeRun() {
        nudgeRunActive = false;
    }

    public static void onKey(InputEvent.Key event) {
        if (!CameraAnimIdeCache.EDIT || Minecraft.m_91087_().f_91080_ != null) return;
        if (event.getAction() == GLFW.GLFW_RELEASE) return; // repeats matter, releases don't

        int mods = event.getModifiers();
        boolean ctrl = (mods & GLFW.GLFW_MOD_CONTROL) != 0;
        boolean shift = (mods & GLFW.GLFW_MOD_SHIFT) != 0;

        if (ctrl) {
            switch (event.getKey()) {
                case GLFW.GLFW_KEY_C -> { copy(); nudgeRunActive = false; }
                case GLFW.GLFW_KEY_V -> { paste(); nudgeRunActive = false; }
                case GLFW.GLFW_KEY_Z -> {
                    if (shift) EditHistory.redo(); else EditHistory.undo();
                    nudgeRunActive = false;
                }
                case GLFW.GLFW_KEY_Y -> { EditHistory.redo(); nudgeRunActive = false; }
            }
            // Every Ctrl chord stops here, so Ctrl plus a numpad key never nudges, and Ctrl with
            // an unlisted key leaves a nudge run open.
            return;
        }

        float dx = 0, dy = 0, dz = 0;
        switch (event.getKey()) {
            case GLFW.GLFW_KEY_KP_6 -> dx = NUDGE_STEP;
            case GLFW.GLFW_KEY_KP_4 -> dx = -NUDGE_STEP;
            case GLFW.GLFW_KEY_KP_8 -> dz = NUDGE_STEP;
            case GLFW.GLFW_KEY_KP_2 -> dz = -NUDGE_STEP;
            case GLFW.GLFW_KEY_KP_9 -> dy = NUDGE_STEP;
            case GLFW.GLFW_KEY_KP_3 -> dy = -NUDGE_STEP;
            default -> {
                // any other key ends an in-progress nudge run
                nudgeRunActive = false;
                return;
            }
        }
        nudge(dx, dy, dz);
    }

    private static void copy() {
        int time = CameraAnimIdeCache.getSelectedPoint().getPointTime();
        // A negative time means no keyframe is selected.
        if (time < 0) return;
        CameraKeyframe kf = CameraAnimIdeCache.getPath().getPoint(time);
        if (kf != null) clipboard = kf.copy();
    }

    private static void paste() {
        if (clipboard == null) return;
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        int time = PreviewAnimator.INSTANCE.getTime();
        while (path.getPoint(time) != null) time++;
        // The snapshot is taken before the add, so undo removes the pasted keyframe.
        EditHistory.push();
        // Each paste adds a new copy() of the clipboard, not the clipboard object itself.
        path.add(time, clipboard.copy());
        CameraAnimIdeCache.getSelectedPoint().setSelected(time);
    }

    private static void nudge(float dx, float dy, float dz) {
        int time = CameraAnimIdeCache.getSelectedPoint().getPointTime();
        if (time < 0) return;
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        CameraKeyframe kf = path.getPoint(time);
        if (kf == null) return;

        // Only the first nudge of a run pushes, so one undo returns to the position before the
        // whole run.
        if (!nudgeRunActive) {
            EditHistory.push();
            nudgeRunActive = true;
        }
        org.joml.Vector3f pos = kf.getPos();
        kf.setPos(pos.x + dx, pos.y + dy, pos.z + dz);
        // Runs after setPos so the handles are solved from the new position.
        path.updateBezier(time);
    }
}
