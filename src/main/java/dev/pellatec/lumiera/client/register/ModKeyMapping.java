package dev.pellatec.lumiera.client.register;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.util.Lazy;

import org.lwjgl.glfw.GLFW;

/**
 * The editor's key mappings, all in the Lumiera category of the controls screen. Each is built on
 * first use; {@link dev.pellatec.lumiera.client.listener.ModKeyClicked} acts on them.
 */
public final class ModKeyMapping {
    private ModKeyMapping() {}

    private static final String CATEGORY = "key.categories.lumiera";

    public static final Lazy<KeyMapping> EDIT_MODE = key("edit_mode", GLFW.GLFW_KEY_G);
    public static final Lazy<KeyMapping> VIEW_MODE = key("view_mode", GLFW.GLFW_KEY_H);
    public static final Lazy<KeyMapping> ROTATE_MODE = key("rotate_mode", GLFW.GLFW_KEY_R);
    public static final Lazy<KeyMapping> ADD_GLOBAL_CAMERA_POINT = key("add_keyframe", GLFW.GLFW_KEY_N);
    public static final Lazy<KeyMapping> DELETE_GLOBAL_CAMERA_POINT = key("delete_selected", GLFW.GLFW_KEY_DELETE);
    public static final Lazy<KeyMapping> PREVIOUS_KEYFRAME = key("previous_keyframe", GLFW.GLFW_KEY_LEFT);
    public static final Lazy<KeyMapping> NEXT_KEYFRAME = key("next_keyframe", GLFW.GLFW_KEY_RIGHT);
    public static final Lazy<KeyMapping> PREVIEW_MODE = key("preview_mode", GLFW.GLFW_KEY_O);
    /** Moves the preview to the selected keyframe's tick. */
    public static final Lazy<KeyMapping> SET_CAMERA_TIME = key("preview_selected_keyframe", GLFW.GLFW_KEY_UP);
    public static final Lazy<KeyMapping> PLAY = key("play_pause", GLFW.GLFW_KEY_K);
    public static final Lazy<KeyMapping> RESET = key("reset_preview", GLFW.GLFW_KEY_J);
    /** Opens the selected keyframe's inspector (in the timeline: the selection's editor). */
    public static final Lazy<KeyMapping> POINT_SETTING = key("keyframe_settings", GLFW.GLFW_KEY_I);
    /** Adds an event at the path tick closest to the player. */
    public static final Lazy<KeyMapping> ADD_PATH_EVENT = key("add_event", GLFW.GLFW_KEY_U);
    /** Opens the timeline; the same key closes it. */
    public static final Lazy<KeyMapping> OPEN_TIMELINE = key("open_timeline", GLFW.GLFW_KEY_M);
    public static final Lazy<KeyMapping> OPEN_LIBRARY = key("open_library", GLFW.GLFW_KEY_B);
    public static final Lazy<KeyMapping> CENTER_SETTING = key("center_settings", GLFW.GLFW_KEY_KP_5);

    /** Mod-bus listener: adds every mapping to the controls. */
    public static void register(RegisterKeyMappingsEvent event) {
        for (Lazy<KeyMapping> key : List.of(EDIT_MODE, VIEW_MODE, ROTATE_MODE, ADD_GLOBAL_CAMERA_POINT,
                DELETE_GLOBAL_CAMERA_POINT, PREVIOUS_KEYFRAME, NEXT_KEYFRAME, PREVIEW_MODE, SET_CAMERA_TIME,
                PLAY, RESET, POINT_SETTING, ADD_PATH_EVENT, OPEN_TIMELINE, OPEN_LIBRARY, CENTER_SETTING)) {
            event.register(key.get());
        }
    }

    /** A mapping named {@code key.lumiera.<name>} with a keyboard default. */
    private static Lazy<KeyMapping> key(String name, int glfwKey) {
        return Lazy.of(() -> new KeyMapping("key.lumiera." + name, glfwKey, CATEGORY));
    }
}
