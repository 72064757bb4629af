package dev.pellatec.lumiera.client.listener;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.PreviewAnimator;
import dev.pellatec.lumiera.client.gui.screen.CenterSettingScreen;
import dev.pellatec.lumiera.client.gui.screen.CinematicLibraryScreen;
import dev.pellatec.lumiera.client.gui.screen.PathEventScreen;
import dev.pellatec.lumiera.client.gui.screen.PointSettingScreen;
import dev.pellatec.lumiera.client.gui.screen.TimelineScreen;
import dev.pellatec.lumiera.client.register.ModKeyMapping;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathSamplingUtil;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.InputEvent;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Acts on the {@link ModKeyMapping} keys pressed in the world (with no screen open). Every
 * pending click is drained on each key event, so a key that does nothing now does not fire later.
 * <ul>
 * <li>Anywhere: toggle the editor, toggle view mode, open the timeline (which turns the editor
 * on), the cinematic library and the centre settings.</li>
 * <li>With the editor or view mode on: preview camera on/off, play/pause and reset of the
 * preview.</li>
 * <li>With the editor on: rotate tool, add a keyframe at the player, delete the selection, select
 * the previous/next keyframe, preview the selected keyframe, open its settings, and add an event
 * at the path tick closest to the player; Enter moves the selected keyframe to the player (the
 * timeline's "Move (fly + Enter)").</li>
 * </ul>
 */
public final class ModKeyClicked {
    /** Ticks between the last keyframe and one added when the preview tick is taken. */
    private static final int ADD_GAP = 20;

    private ModKeyClicked() {}

    public static void keyClick(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) return;

        on(ModKeyMapping.EDIT_MODE, () -> setModes(!CameraAnimIdeCache.EDIT, CameraAnimIdeCache.VIEW));
        on(ModKeyMapping.VIEW_MODE, () -> setModes(CameraAnimIdeCache.EDIT, !CameraAnimIdeCache.VIEW));
        on(ModKeyMapping.OPEN_TIMELINE, () -> {
            // The timeline previews through the editor, which only ticks in edit or view mode.
            setModes(true, CameraAnimIdeCache.VIEW);
            mc.m_91152_(new TimelineScreen());
        });
        on(ModKeyMapping.OPEN_LIBRARY, () -> mc.m_91152_(new CinematicLibraryScreen()));
        on(ModKeyMapping.CENTER_SETTING, () -> mc.m_91152_(new CenterSettingScreen()));

        boolean shown = CameraAnimIdeCache.EDIT || CameraAnimIdeCache.VIEW;
        boolean editing = CameraAnimIdeCache.EDIT;
        onIf(shown, ModKeyMapping.PREVIEW_MODE, () -> setPreview(!CameraAnimIdeCache.PREVIEW));
        onIf(shown, ModKeyMapping.PLAY, () -> {
            if (PreviewAnimator.INSTANCE.isPlaying()) PreviewAnimator.INSTANCE.pause();
            else PreviewAnimator.INSTANCE.play();
        });
        onIf(shown, ModKeyMapping.RESET, PreviewAnimator.INSTANCE::reset);
        onIf(editing, ModKeyMapping.ROTATE_MODE, ModKeyClicked::nextTool);
        onIf(editing, ModKeyMapping.ADD_GLOBAL_CAMERA_POINT, ModKeyClicked::addKeyframe);
        onIf(editing, ModKeyMapping.DELETE_GLOBAL_CAMERA_POINT, ModKeyClicked::deleteSelected);
        onIf(editing, ModKeyMapping.PREVIOUS_KEYFRAME, () -> stepKeyframe(false));
        onIf(editing, ModKeyMapping.NEXT_KEYFRAME, () -> stepKeyframe(true));
        onIf(editing, ModKeyMapping.SET_CAMERA_TIME, ModKeyClicked::previewSelected);
        onIf(editing, ModKeyMapping.POINT_SETTING, () -> {
            int time = CameraAnimIdeCache.getSelectedPoint().getPointTime();
            if (time >= 0 && CameraAnimIdeCache.getPath().getPoint(time) != null) {
                mc.m_91152_(new PointSettingScreen(null));
            }
        });
        onIf(editing, ModKeyMapping.ADD_PATH_EVENT, ModKeyClicked::addEventAtClosest);
        if (editing && event.getKey() == GLFW.GLFW_KEY_ENTER && event.getAction() == GLFW.GLFW_PRESS) {
            moveSelectedToPlayer();
        }
    }

    private static void on(Supplier<KeyMapping> key, Runnable action) {
        onIf(true, key, action);
    }

    /** Drains the key's clicks, running the action once per click while {@code enabled}. */
    private static void onIf(boolean enabled, Supplier<KeyMapping> key, Runnable action) {
        while (key.get().m_90859_()) {
            if (enabled) action.run();
        }
    }

    /** Leaving both modes also leaves the preview camera and ends any drag. */
    private static void setModes(boolean edit, boolean view) {
        CameraAnimIdeCache.EDIT = edit;
        CameraAnimIdeCache.VIEW = view;
        if (!edit) CameraAnimIdeCache.getMoveMode().stop();
        if (!edit && !view) setPreview(false);
    }

    /** Turning the preview camera off pauses the preview and drops its effects. */
    private static void setPreview(boolean on) {
        if (!on && CameraAnimIdeCache.PREVIEW) {
            PreviewAnimator.INSTANCE.pause();
            PreviewAnimator.INSTANCE.clearPreviewEffects();
        }
        CameraAnimIdeCache.PREVIEW = on;
    }

    /** Move, then rotate, then (only for a selected actor keyframe, the one thing with a scale) scale. */
    private static void nextTool() {
        CameraAnimIdeCache.setMode(switch (CameraAnimIdeCache.getMode()) {
            case MOVE -> CameraAnimIdeCache.Mode.ROTATE;
            case ROTATE -> CameraAnimIdeCache.activeGizmoScale() != null
                    ? CameraAnimIdeCache.Mode.SCALE : CameraAnimIdeCache.Mode.MOVE;
            default -> CameraAnimIdeCache.Mode.MOVE;
        });
    }

    /**
     * Adds a keyframe at the player: eye position, pitch, yaw and field of view, at the preview
     * tick when that is free, else {@link #ADD_GAP} ticks after the last keyframe; it becomes the
     * selection.
     */
    private static void addKeyframe() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        int tick = PreviewAnimator.INSTANCE.getTime();
        if (path.getPoints().isEmpty()) {
            tick = 0;
        } else if (path.getPoint(tick) != null) {
            tick = path.getLength() + ADD_GAP;
        }
        EditHistory.push();
        path.add(tick, new CameraKeyframe(eyePos(player),
                new Vector3f(Mth.m_14177_(player.m_146909_()), Mth.m_14177_(player.m_146908_()), 0.0F),
                mc.f_91066_.m_231837_().m_231551_()));
        path.updateBezier(tick);
        CameraAnimIdeCache.getSelectedPoint().setSelected(tick);
        CameraAnimIdeCache.setSelectedEventTick(-1);
    }

    /**
     * Sets the selected keyframe to the player's eye position, pitch and yaw, keeping its tick,
     * roll and field of view, as one undo step.
     */
    private static void moveSelectedToPlayer() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        int time = CameraAnimIdeCache.getSelectedPoint().getPointTime();
        CameraKeyframe kf = time < 0 ? null : path.getPoint(time);
        if (player == null || kf == null) return;
        EditHistory.push();
        Vector3f eye = eyePos(player);
        kf.setPos(eye.x, eye.y, eye.z);
        Vector3f rot = kf.getRot();
        rot.set(Mth.m_14177_(player.m_146909_()), Mth.m_14177_(player.m_146908_()), rot.z);
        path.updateBezier(time);
    }

    /** Deletes the selected keyframe, else the selected event point. */
    private static void deleteSelected() {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        int time = CameraAnimIdeCache.getSelectedPoint().getPointTime();
        int event = CameraAnimIdeCache.getSelectedEventTick();
        if (time >= 0 && path.getPoint(time) != null) {
            EditHistory.push();
            path.remove(time);
            CameraAnimIdeCache.getSelectedPoint().reset();
        } else if (event >= 0 && path.getEventPoint(event) != null) {
            EditHistory.push();
            path.removeEventPoint(event);
            CameraAnimIdeCache.setSelectedEventTick(-1);
        }
    }

    /** Selects the keyframe before or after the selected one (or the preview tick). */
    private static void stepKeyframe(boolean forward) {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        int from = CameraAnimIdeCache.getSelectedPoint().getPointTime();
        if (from < 0) from = PreviewAnimator.INSTANCE.getTime();
        Map.Entry<Integer, CameraKeyframe> e = forward ? path.getNextEntry(from) : path.getPreEntry(from);
        if (e != null) {
            CameraAnimIdeCache.getSelectedPoint().setSelected(e.getKey());
            CameraAnimIdeCache.setSelectedEventTick(-1);
        }
    }

    /** Shows the selected keyframe through the preview camera, paused at its tick. */
    private static void previewSelected() {
        int time = CameraAnimIdeCache.getSelectedPoint().getPointTime();
        if (time < 0 || CameraAnimIdeCache.getPath().getPoint(time) == null) return;
        PreviewAnimator.INSTANCE.pause();
        PreviewAnimator.INSTANCE.setTime(time);
        setPreview(true);
    }

    /** Opens the event editor for the path tick whose position is closest to the player's eyes. */
    private static void addEventAtClosest() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        Vector3f eye = eyePos(player);
        Vector3f sample = new Vector3f();
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        for (int tick = 0; tick <= path.getLength(); tick++) {
            if (!PathSamplingUtil.samplePosition(path, tick, sample)) continue;
            float dist = sample.distanceSquared(eye);
            if (dist < bestDist) {
                bestDist = dist;
                best = tick;
            }
        }
        if (best < 0) return;
        CameraAnimIdeCache.getSelectedPoint().reset();
        CameraAnimIdeCache.setSelectedEventTick(best);
        // The screen creates the point when it saves, so cancelling leaves the path unchanged.
        Minecraft.m_91087_().m_91152_(new PathEventScreen(best));
    }

    private static Vector3f eyePos(LocalPlayer player) {
        return player.m_20182_().m_252839_().add(0, player.m_20192_(), 0);
    }
}
