/*
 * Builds one Forge config spec in a static block, with settings grouped under the cutscene,
 * preview and editorOverlay tables, and exposes most value handles as public fields for direct
 * reads. The two row lists and the colour string stay private; onLoad turns them into cached
 * fields that the getters return. Until onLoad has run for this spec, the getters serve the
 * built-in defaults held in the constants.
 */
package dev.pellatec.lumiera;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Client settings (CLIENT config, {@code lumiera-client.toml}): whether cutscene events may run
 * commands, how the editor preview shows the player and HUD, and the layout of the editor overlay
 * panels. Values that need work to use (the row lists and the view-shape colour) are cached by
 * {@link #onLoad} whenever the file is loaded or reloaded.
 */
public final class ModConf {

    /** Screen corner an editor overlay panel is placed in. */
    public enum PanelAnchor { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    /**
     * This list is used three times: as the row names in the config comment, as the default of
     * infoRows and as the initial cache, so editing it changes all three together.
     */
    private static final List<String> INFO_ROWS = List.of("tool", "selected_keyframe", "selected_event",
            "keyframe_count", "preview_state", "timeline_tick", "active_axis", "rotation_snap", "rotation_values",
            "view_mode");
    /**
     * The same triple role as INFO_ROWS, for the key binding panel.
     */
    private static final List<String> KEYBIND_ROWS = List.of("toggle_editor", "toggle_rotate_tool", "add_keyframe",
            "delete_selected", "prev_next_keyframe", "preview_mode", "preview_selected_keyframe", "play_pause",
            "reset_preview", "keyframe_settings", "select_keyframe_event", "drag_selected", "events_drag_along_path",
            "add_event_at_closest", "toggle_view_mode");
    /**
     * Packed 0xRRGGBB with no alpha byte, so the getter can OR an alpha into the top byte; the
     * define below formats it as "#FFD54A".
     */
    private static final int DEFAULT_VIEW_SHAPE_RGB = 0xFFD54A;

    /**
     * onLoad compares against this instance by identity to tell this spec's events apart.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ALLOW_CUTSCENE_COMMANDS;
    public static final ForgeConfigSpec.BooleanValue PREVIEW_SHOW_PLAYER;
    public static final ForgeConfigSpec.BooleanValue PREVIEW_HIDE_UI;
    public static final ForgeConfigSpec.BooleanValue EDITOR_OVERLAY_SHOW_INFO_PANEL;
    public static final ForgeConfigSpec.BooleanValue EDITOR_OVERLAY_SHOW_KEYBINDS_PANEL;
    public static final ForgeConfigSpec.EnumValue<PanelAnchor> EDITOR_OVERLAY_INFO_PANEL_ANCHOR;
    public static final ForgeConfigSpec.IntValue EDITOR_OVERLAY_INFO_PANEL_OFFSET_X;
    public static final ForgeConfigSpec.IntValue EDITOR_OVERLAY_INFO_PANEL_OFFSET_Y;
    public static final ForgeConfigSpec.EnumValue<PanelAnchor> EDITOR_OVERLAY_KEYBINDS_PANEL_ANCHOR;
    public static final ForgeConfigSpec.IntValue EDITOR_OVERLAY_KEYBINDS_PANEL_OFFSET_X;
    public static final ForgeConfigSpec.IntValue EDITOR_OVERLAY_KEYBINDS_PANEL_OFFSET_Y;
    public static final ForgeConfigSpec.BooleanValue EDITOR_OVERLAY_AUTO_AVOID_OVERLAP;
    public static final ForgeConfigSpec.IntValue EDITOR_OVERLAY_OVERLAP_SPACING;
    /**
     * Read only in onLoad; other code gets the cached results through the getters.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> EDITOR_OVERLAY_INFO_ROWS;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> EDITOR_OVERLAY_KEYBIND_ROWS;
    private static final ForgeConfigSpec.ConfigValue<String> EDITOR_VIEW_SHAPE_COLOR;

    /** Cached by onLoad; the defaults stand until the file is first loaded. */
    private static List<String> infoRows = INFO_ROWS;
    private static List<String> keybindRows = KEYBIND_ROWS;
    private static int viewShapeRgb = DEFAULT_VIEW_SHAPE_RGB;

    static {
        // Each push opens a TOML table that the matching pop closes, so keys between them are
        // nested, as in cutscene.allowServerCommands.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("cutscene");
        ALLOW_CUTSCENE_COMMANDS = b
                .comment("Let cutscene events (run_command, set_block, spawn_mob) send commands to the server.")
                .define("allowServerCommands", false);
        b.pop();

        b.push("preview");
        PREVIEW_SHOW_PLAYER = b
                .comment("Switch to third-person view while previewing, so the player shows in the shot.")
                .define("showPlayer", true);
        PREVIEW_HIDE_UI = b
                .comment("Hide the HUD while previewing.")
                .define("hideUi", true);
        b.pop();

        b.push("editorOverlay");
        EDITOR_OVERLAY_SHOW_INFO_PANEL = b.comment("Show the editor information panel.")
                .define("showInfoPanel", true);
        EDITOR_OVERLAY_SHOW_KEYBINDS_PANEL = b.comment("Show the editor key bindings panel.")
                .define("showKeybindsPanel", true);
        EDITOR_OVERLAY_INFO_PANEL_ANCHOR = b.comment("Screen corner of the information panel.")
                .defineEnum("infoPanelAnchor", PanelAnchor.TOP_LEFT);
        // Offsets carry no comment of their own; they default to 0 and are bounded to -4096..4096.
        EDITOR_OVERLAY_INFO_PANEL_OFFSET_X = b.defineInRange("infoPanelOffsetX", 0, -4096, 4096);
        EDITOR_OVERLAY_INFO_PANEL_OFFSET_Y = b.defineInRange("infoPanelOffsetY", 0, -4096, 4096);
        EDITOR_OVERLAY_KEYBINDS_PANEL_ANCHOR = b.comment("Screen corner of the key bindings panel.")
                .defineEnum("keybindsPanelAnchor", PanelAnchor.TOP_RIGHT);
        EDITOR_OVERLAY_KEYBINDS_PANEL_OFFSET_X = b.defineInRange("keybindsPanelOffsetX", 0, -4096, 4096);
        EDITOR_OVERLAY_KEYBINDS_PANEL_OFFSET_Y = b.defineInRange("keybindsPanelOffsetY", 0, -4096, 4096);
        EDITOR_OVERLAY_AUTO_AVOID_OVERLAP = b.comment("Move the key bindings panel when it overlaps the information panel.")
                .define("autoAvoidOverlap", true);
        EDITOR_OVERLAY_OVERLAP_SPACING = b.comment("Gap in pixels between the panels when one is moved (negative counts as 0).")
                .defineInRange("overlapSpacing", 4, -4096, 4096);
        // The validator only checks that each element is a String, so names not in INFO_ROWS are
        // accepted and kept in the cache.
        EDITOR_OVERLAY_INFO_ROWS = b.comment("Information rows to show: " + String.join(", ", INFO_ROWS))
                .defineList("infoRows", INFO_ROWS, o -> o instanceof String);
        EDITOR_OVERLAY_KEYBIND_ROWS = b.comment("Key binding rows to show: " + String.join(", ", KEYBIND_ROWS))
                .defineList("keybindRows", KEYBIND_ROWS, o -> o instanceof String);
        // Kept as text; onLoad parses it with parseRgb, so a malformed value yields the default
        // colour rather than failing the load.
        EDITOR_VIEW_SHAPE_COLOR = b.comment("Colour (#RRGGBB) of the selected keyframe marker and its view cone.")
                .define("viewShapeColor", String.format(Locale.ROOT, "#%06X", DEFAULT_VIEW_SHAPE_RGB));
        b.pop();

        // Every handle must be defined before this call, since the spec is built from what the
        // builder holds now.
        SPEC = b.build();
    }

    private ModConf() {}

    /**
     * Caches the derived values. Called for Loading and Reloading of every config of this mod, so
     * events for other specs are ignored.
     */
    public static void onLoad(ModConfigEvent e) {
        if (e.getConfig().getSpec() != SPEC) return;
        // List.copyOf gives an immutable snapshot, so callers of the getters cannot alter the
        // cache.
        infoRows = List.copyOf(EDITOR_OVERLAY_INFO_ROWS.get());
        keybindRows = List.copyOf(EDITOR_OVERLAY_KEYBIND_ROWS.get());
        viewShapeRgb = parseRgb(EDITOR_VIEW_SHAPE_COLOR.get());
    }

    /** Names of the information rows to show. */
    public static Collection<String> getEditorOverlayInfoRows() {
        // Returns the cached list itself; a changed file is seen only after the next onLoad
        // replaces it.
        return infoRows;
    }

    /** Names of the key binding rows to show. */
    public static Collection<String> getEditorOverlayKeybindRows() {
        return keybindRows;
    }

    /** The view-shape colour with the given alpha (0-255) as ARGB. */
    public static int getEditorViewShapeColorArgb(int alpha) {
        // Example: alpha 128 gives 0x80 << 24 | 0xFFD54A = 0x80FFD54A; the 0xFF mask keeps
        // out-of-range alphas in one byte, so 300 becomes 0x2C and -1 becomes 0xFF, and
        // viewShapeRgb is already limited to 24 bits, so the colour never touches the alpha.
        return (alpha & 0xFF) << 24 | viewShapeRgb;
    }

    /** "#RRGGBB", "RRGGBB" or "0xRRGGBB"; anything unreadable gives the default colour. */
    private static int parseRgb(String text) {
        // A null value is treated like an empty string, which parseInt rejects, so it gives the
        // default.
        String s = text == null ? "" : text.trim();
        // Only one prefix is stripped: "#0x12" leaves "0x12", which fails to parse and gives the
        // default.
        if (s.startsWith("#")) s = s.substring(1);
        else if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        try {
            // The mask keeps the low 24 bits: "1FFD54A" becomes 0xFFD54A and "-1" becomes
            // 0xFFFFFF, while "FFFFFFFF" exceeds int, throws and gives the default.
            return Integer.parseInt(s, 16) & 0xFFFFFF;
        } catch (NumberFormatException ex) {
            return DEFAULT_VIEW_SHAPE_RGB;
        }
    }
}
