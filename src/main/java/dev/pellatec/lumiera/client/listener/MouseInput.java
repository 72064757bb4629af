package dev.pellatec.lumiera.client.listener;

import dev.pellatec.lumiera.client.Animator;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

/**
 * In-world mouse input of the path editor, while EDIT is on, no screen is open, the preview camera
 * is off and no playback runs: the left button selects what the crosshair points at, the right
 * button drags the selection while held (see {@link CameraAnimIdeCache.MoveMode}), and the wheel
 * pulls a freely dragged target nearer or pushes it away. Presses the editor uses are swallowed,
 * so they do not also break or use blocks.
 */
public final class MouseInput {
    private MouseInput() {}

    /** Before the game handles a click: presses select or start a drag, releases end the drag. */
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        CameraAnimIdeCache.MoveMode move = CameraAnimIdeCache.getMoveMode();
        if (event.getAction() == GLFW.GLFW_RELEASE) {
            // Releases always pass on, so the game's own button state never sticks.
            if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) move.stop();
            return;
        }
        if (!editing()) return;
        boolean used = switch (event.getButton()) {
            case GLFW.GLFW_MOUSE_BUTTON_LEFT -> CameraAnimIdeCache.pickAtCrosshair();
            case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> move.start();
            default -> false;
        };
        if (used) event.setCanceled(true);
    }

    /** The wheel during a free drag changes the carry distance instead of the hotbar slot. */
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (editing() && CameraAnimIdeCache.getMoveMode().pull(event.getScrollDelta())) {
            event.setCanceled(true);
        }
    }

    private static boolean editing() {
        return CameraAnimIdeCache.EDIT && !CameraAnimIdeCache.PREVIEW && Minecraft.m_91087_().f_91080_ == null
                && !Animator.INSTANCE.isPlaying();
    }
}
