/*
 * Draws up to two text panels over the game screen while CameraAnimIdeCache has its EDIT or VIEW
 * flag set. One panel shows editor state such as the tool, the selection and the preview; the
 * other lists key bindings. render picks the edit or view builders from the EDIT flag and filters
 * their rows by the configured row-name sets. It drops any panel that holds only its title, sizes
 * each remaining panel from its text and places it at its configured anchor and offset. It can
 * also push the keybind panel off the info panel. Every frame reads state fresh from static caches
 * and config, and the overlay itself holds none.
 */
package dev.pellatec.lumiera.client.gui.overlay;

import com.mojang.blaze3d.platform.InputConstants;

import dev.pellatec.lumiera.ModConf;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.ClientUtil;
import dev.pellatec.lumiera.client.PreviewAnimator;
import dev.pellatec.lumiera.client.gui.Theme;
import dev.pellatec.lumiera.client.register.ModKeyMapping;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import org.joml.Vector3f;

/**
 * The class has no fields besides INSTANCE, so the one shared object can be called every frame
 * with no setup or cleanup.
 */
public final class ModifyModeOverlay implements IGuiOverlay {

    public static final ModifyModeOverlay INSTANCE = new ModifyModeOverlay();

    private ModifyModeOverlay() {
    }

    @Override
    public void render(ForgeGui forgeGui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.f_92062_) {
            return;
        }

        // EDIT takes priority: with both flags set the edit builders are used, and the method only
        // returns early when neither flag is set.
        boolean editing = CameraAnimIdeCache.EDIT;
        if (!editing && !CameraAnimIdeCache.VIEW) {
            return;
        }

        // Both config lists are copied into immutable sets, so every builder's contains checks see
        // one snapshot; duplicates collapse, and Set.copyOf throws on a null list or a null
        // element.
        Set<String> infoRows = Set.copyOf(ModConf.getEditorOverlayInfoRows());
        Set<String> keybindRows = Set.copyOf(ModConf.getEditorOverlayKeybindRows());

        List<Line> infoLines = List.of();
        if (ModConf.EDITOR_OVERLAY_SHOW_INFO_PANEL.get()) {
            infoLines = editing ? buildEditInfoLines(infoRows) : buildViewInfoLines(infoRows);
            // Every builder adds a title line first, so a size-one list means no configured row
            // matched; the panel is dropped instead of being drawn as a bare heading.
            if (!hasContent(infoLines)) {
                infoLines = List.of();
            }
        }

        List<Line> keybindLines = List.of();
        if (ModConf.EDITOR_OVERLAY_SHOW_KEYBINDS_PANEL.get()) {
            keybindLines = editing ? buildEditKeybindLines(keybindRows) : buildViewKeybindLines(keybindRows);
            if (!hasContent(keybindLines)) {
                keybindLines = List.of();
            }
        }

        if (infoLines.isEmpty() && keybindLines.isEmpty()) {
            return;
        }

        PanelPlacement infoPlacement = null;
        if (!infoLines.isEmpty()) {
            // Size comes from the filtered lines, so turning rows off in config shrinks the panel
            // before it is anchored.
            int panelWidth = panelWidth(infoLines);
            int panelHeight = panelHeight(infoLines.size());
            infoPlacement = placePanel(screenWidth, screenHeight, panelWidth, panelHeight,
                    ModConf.EDITOR_OVERLAY_INFO_PANEL_ANCHOR.get(),
                    ModConf.EDITOR_OVERLAY_INFO_PANEL_OFFSET_X.get(),
                    ModConf.EDITOR_OVERLAY_INFO_PANEL_OFFSET_Y.get());
        }

        PanelPlacement keybindPlacement = null;
        if (!keybindLines.isEmpty()) {
            int panelWidth = panelWidth(keybindLines);
            int panelHeight = panelHeight(keybindLines.size());
            keybindPlacement = placePanel(screenWidth, screenHeight, panelWidth, panelHeight,
                    ModConf.EDITOR_OVERLAY_KEYBINDS_PANEL_ANCHOR.get(),
                    ModConf.EDITOR_OVERLAY_KEYBINDS_PANEL_OFFSET_X.get(),
                    ModConf.EDITOR_OVERLAY_KEYBINDS_PANEL_OFFSET_Y.get());
        }

        // Only the keybind panel is ever moved; the info panel keeps its anchored spot. Spacing is
        // floored at 0, so a negative config value is treated as no gap.
        if (infoPlacement != null && keybindPlacement != null && ModConf.EDITOR_OVERLAY_AUTO_AVOID_OVERLAP.get()
                && overlaps(infoPlacement, keybindPlacement)) {
            keybindPlacement = moveToAvoidOverlap(infoPlacement, keybindPlacement, screenWidth, screenHeight,
                    Math.max(0, ModConf.EDITOR_OVERLAY_OVERLAP_SPACING.get()));
        }

        // Info is drawn first, so if the panels still overlap after the move, the keybind panel is
        // painted on top.
        if (infoPlacement != null) {
            drawPanel(guiGraphics, infoPlacement.x(), infoPlacement.y(), infoPlacement.width(), infoPlacement.height(), infoLines);
        }
        if (keybindPlacement != null) {
            drawPanel(guiGraphics, keybindPlacement.x(), keybindPlacement.y(), keybindPlacement.width(), keybindPlacement.height(), keybindLines);
        }
    }

    // --- Line builders ---

    private static List<Line> buildEditInfoLines(Set<String> enabledRows) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(Component.m_237113_("Editor Information"), Theme.TITLE));

        if (enabledRows.contains("tool")) {
            lines.add(new Line(Component.m_237113_("Tool: " + modeLabel(CameraAnimIdeCache.getMode())), Theme.TEXT));
        }

        // A negative pointTime or eventTick means nothing is selected; both are read once and
        // reused for the rows and for the rotation lookup below.
        int pointTime = CameraAnimIdeCache.getSelectedPoint().getPointTime();
        int eventTick = CameraAnimIdeCache.getSelectedEventTick();

        if (enabledRows.contains("selected_keyframe")) {
            lines.add(new Line(Component.m_237113_(pointTime < 0 ? "Selected Keyframe: None" : "Selected Keyframe: " + pointTime),
                    pointTime < 0 ? Theme.MUTED : Theme.ACCENT));
        }

        if (enabledRows.contains("selected_event")) {
            lines.add(new Line(Component.m_237113_(eventTick < 0 ? "Selected Event: None" : "Selected Event: " + eventTick),
                    eventTick < 0 ? Theme.MUTED : Theme.WARNING));
        }

        if (enabledRows.contains("keyframe_count")) {
            lines.add(new Line(Component.m_237113_("Keyframes: " + CameraAnimIdeCache.getPath().getEntries().size()), Theme.TEXT));
        }

        boolean previewMode = CameraAnimIdeCache.PREVIEW;
        boolean previewPlaying = PreviewAnimator.INSTANCE.isPlaying();
        // A playing animator shows Playing even when PREVIEW is off; otherwise PREVIEW gives
        // Ready, and neither gives Off.
        String previewState = previewPlaying ? "Playing" : previewMode ? "Ready" : "Off";
        if (enabledRows.contains("preview_state")) {
            lines.add(new Line(Component.m_237113_("Preview: " + previewState), previewPlaying ? Theme.ACCENT : Theme.TEXT));
        }

        if (enabledRows.contains("timeline_tick")) {
            lines.add(new Line(Component.m_237113_("Timeline Tick: " + PreviewAnimator.INSTANCE.getTime()), Theme.TEXT));
        }

        CameraAnimIdeCache.MoveType moveType = CameraAnimIdeCache.getMoveMode().getMoveType();
        // The axis row is skipped whenever no axis is active, even if it is enabled in config.
        if (enabledRows.contains("active_axis") && moveType != CameraAnimIdeCache.MoveType.NONE) {
            lines.add(new Line(Component.m_237113_("Active Axis: " + axisLabel(moveType)), Theme.WARNING));
        }

        // Rotation rows appear only with the ROTATE tool. The values row also needs a selected
        // keyframe whose time still resolves to a point on the path. For example, rot (12.34, -90,
        // 0) prints "Pitch 12.3  Yaw -90.0  Roll 0.0"; String.format uses the default locale, so
        // the decimal mark can differ.
        if (CameraAnimIdeCache.getMode() == CameraAnimIdeCache.Mode.ROTATE) {
            if (enabledRows.contains("rotation_snap")) {
                lines.add(new Line(Component.m_237113_("Rotation Snap: " + rotationSnapLabel()), Theme.ACCENT));
            }
            if (enabledRows.contains("rotation_values") && pointTime >= 0) {
                CameraKeyframe point = CameraAnimIdeCache.getPath().getPoint(pointTime);
                if (point != null) {
                    Vector3f rot = point.getRot();
                    lines.add(new Line(Component.m_237113_(String.format("Pitch %.1f  Yaw %.1f  Roll %.1f", rot.x, rot.y, rot.z)), Theme.WARNING));
                }
            }
        }

        return lines;
    }

    /**
     * Rows come out in this fixed code order; the config set only switches rows on or off and
     * cannot reorder them.
     */
    private static List<Line> buildEditKeybindLines(Set<String> enabledRows) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(Component.m_237113_("Essential Keybinds"), Theme.TITLE));

        if (enabledRows.contains("toggle_editor")) {
            lines.add(keyLine("Toggle Editor", ModKeyMapping.EDIT_MODE.get()));
        }
        if (enabledRows.contains("toggle_rotate_tool")) {
            lines.add(keyLine("Toggle Rotate Tool", ModKeyMapping.ROTATE_MODE.get()));
        }
        if (enabledRows.contains("add_keyframe")) {
            lines.add(keyLine("Add Keyframe", ModKeyMapping.ADD_GLOBAL_CAMERA_POINT.get()));
        }
        if (enabledRows.contains("delete_selected")) {
            lines.add(keyLine("Delete Selected", ModKeyMapping.DELETE_GLOBAL_CAMERA_POINT.get()));
        }
        if (enabledRows.contains("prev_next_keyframe")) {
            // One row joins two mappings' key names with " / ", so both keys share a single
            // enabled flag.
            lines.add(new Line(Component.m_237113_("Prev / Next Keyframe: ")
                    .m_7220_(ModKeyMapping.PREVIOUS_KEYFRAME.get().m_90863_())
                    .m_130946_(" / ")
                    .m_7220_(ModKeyMapping.NEXT_KEYFRAME.get().m_90863_()), Theme.TEXT));
        }
        if (enabledRows.contains("preview_mode")) {
            lines.add(keyLine("Preview Mode", ModKeyMapping.PREVIEW_MODE.get()));
        }
        if (enabledRows.contains("preview_selected_keyframe")) {
            lines.add(keyLine("Preview Selected Keyframe", ModKeyMapping.SET_CAMERA_TIME.get()));
        }
        if (enabledRows.contains("play_pause")) {
            lines.add(keyLine("Play / Pause", ModKeyMapping.PLAY.get()));
        }
        if (enabledRows.contains("reset_preview")) {
            lines.add(keyLine("Reset Preview", ModKeyMapping.RESET.get()));
        }
        if (enabledRows.contains("keyframe_settings")) {
            lines.add(keyLine("Keyframe Settings", ModKeyMapping.POINT_SETTING.get()));
        }

        // These two rows take their key text from mouse button indices 0 and 1 directly rather
        // than from any KeyMapping, so their text does not follow key rebinding.
        InputConstants.Key leftClick = InputConstants.Type.MOUSE.m_84895_(0);
        InputConstants.Key rightClick = InputConstants.Type.MOUSE.m_84895_(1);
        if (enabledRows.contains("select_keyframe_event")) {
            lines.add(new Line(Component.m_237113_("Select Keyframe/Event: ").m_7220_(leftClick.m_84875_()), Theme.TEXT));
        }
        if (enabledRows.contains("drag_selected")) {
            lines.add(new Line(Component.m_237113_("Drag Selected: ").m_7220_(rightClick.m_84875_()), Theme.TEXT));
        }
        // This is a hint row with no key attached, drawn muted.
        if (enabledRows.contains("events_drag_along_path")) {
            lines.add(new Line(Component.m_237113_("Events Drag Along Path"), Theme.MUTED));
        }
        if (enabledRows.contains("add_event_at_closest")) {
            lines.add(keyLine("Add Event At Closest", ModKeyMapping.ADD_PATH_EVENT.get()));
        }
        if (enabledRows.contains("toggle_view_mode")) {
            lines.add(keyLine("Toggle View Mode", ModKeyMapping.VIEW_MODE.get()));
        }

        return lines;
    }

    /**
     * This builder only runs when EDIT is off, so the view-mode row is a constant text. Unlike the
     * edit panel, the preview row here ignores the PREVIEW flag and shows only Playing or Stopped.
     */
    private static List<Line> buildViewInfoLines(Set<String> enabledRows) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(Component.m_237113_("View Information"), Theme.TITLE));

        if (enabledRows.contains("view_mode")) {
            lines.add(new Line(Component.m_237113_("View Mode: Active"), Theme.ACCENT));
        }
        if (enabledRows.contains("preview_state")) {
            lines.add(new Line(Component.m_237113_("Preview: ").m_130946_(PreviewAnimator.INSTANCE.isPlaying() ? "Playing" : "Stopped"), Theme.TEXT));
        }

        return lines;
    }

    private static List<Line> buildViewKeybindLines(Set<String> enabledRows) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(Component.m_237113_("View Controls"), Theme.TITLE));

        if (enabledRows.contains("toggle_view_mode")) {
            lines.add(keyLine("Toggle View Mode", ModKeyMapping.VIEW_MODE.get()));
        }
        if (enabledRows.contains("toggle_editor")) {
            lines.add(keyLine("Toggle Editor", ModKeyMapping.EDIT_MODE.get()));
        }

        return lines;
    }

    /**
     * The title line counts toward the size, so content means at least one row after the title.
     */
    private static boolean hasContent(List<Line> lines) {
        return lines.size() > 1;
    }

    /**
     * This gives the shared "Label: key" layout, with the key's display name appended as its own
     * component.
     */
    private static Line keyLine(String label, KeyMapping key) {
        return new Line(Component.m_237113_(label + ": ").m_7220_(key.m_90863_()), Theme.TEXT);
    }

    // --- Label helpers ---

    private static String modeLabel(CameraAnimIdeCache.Mode mode) {
        // This switch expression has no default, so it must name every Mode constant; adding a
        // constant to Mode stops compilation here until a case is added.
        return switch (mode) {
            case MOVE -> "Move";
            case ROTATE -> "Rotate";
            case SCALE -> "Scale";
            case NONE -> "None";
        };
    }

    /**
     * The rotate and scale axis variants collapse onto the plain axis letter, and the all-axis
     * type reads Free.
     */
    private static String axisLabel(CameraAnimIdeCache.MoveType moveType) {
        return switch (moveType) {
            case X, RX, SX -> "X";
            case Y, RY, SY -> "Y";
            case Z, RZ, SZ -> "Z";
            case XY -> "XY";
            case XZ -> "XZ";
            case YZ -> "YZ";
            case XYZ -> "Free";
            case EVENT_PATH -> "Path";
            case NONE -> "None";
        };
    }

    /**
     * Shift plus Alt is tested first so the combined label wins; testing either key alone first
     * would hide it.
     */
    private static String rotationSnapLabel() {
        boolean shift = ClientUtil.shiftDown();
        boolean alt = ClientUtil.altDown();
        if (shift && alt) return "0.5 deg (Shift+Alt)";
        if (shift) return "5 deg (Shift)";
        if (alt) return "1 deg (Alt)";
        return "Free";
    }

    // --- Panel placement ---

    private static int panelWidth(List<Line> lines) {
        // Width is the widest line plus 12; a widest line of 80 px gives a 92 px panel.
        int max = 0;
        for (Line line : lines) {
            max = Math.max(max, ClientUtil.font().m_92852_(line.text()));
        }
        return max + 12;
    }

    private static int panelHeight(int lineCount) {
        // Height scales with the line count; three lines give 3 * LINE_HEIGHT + 12.
        return lineCount * Theme.LINE_HEIGHT + 12;
    }

    /**
     * The anchor picks a corner inset by PANEL_MARGIN, and any other anchor value falls back to
     * top-left. The offset is added after anchoring and the sum is then bounded to the screen. For
     * example, TOP_RIGHT with a 100 px panel on a 320 px screen starts at 220 - margin; an offset
     * of +50 would pass 220, the upper bound.
     */
    private static PanelPlacement placePanel(int screenWidth, int screenHeight, int panelWidth, int panelHeight,
            ModConf.PanelAnchor anchor, int offsetX, int offsetY) {
        int margin = Theme.PANEL_MARGIN;
        int x;
        int y;
        switch (anchor) {
            case TOP_LEFT -> {
                x = margin;
                y = margin;
            }
            case TOP_RIGHT -> {
                x = screenWidth - margin - panelWidth;
                y = margin;
            }
            case BOTTOM_LEFT -> {
                x = margin;
                y = screenHeight - margin - panelHeight;
            }
            case BOTTOM_RIGHT -> {
                x = screenWidth - margin - panelWidth;
                y = screenHeight - margin - panelHeight;
            }
            default -> {
                x = margin;
                y = margin;
            }
        }

        x = clampPanelCoord(x + offsetX, panelWidth, screenWidth);
        y = clampPanelCoord(y + offsetY, panelHeight, screenHeight);
        return new PanelPlacement(x, y, panelWidth, panelHeight);
    }

    private static int clampPanelCoord(int value, int panelSize, int screenSize) {
        // The bounds are 0 and screenSize - panelSize. Math.max keeps the upper bound at 0 or
        // more, so a panel wider than the screen gets bounds 0..0 instead of a reversed range.
        return Mth.m_14045_(value, 0, Math.max(0, screenSize - panelSize));
    }

    private static boolean overlaps(PanelPlacement a, PanelPlacement b) {
        // The comparisons are strict, so panels that only share an edge do not count as
        // overlapping: a.x + a.width == b.x gives false.
        return a.x() < b.x() + b.width()
                && a.x() + a.width() > b.x()
                && a.y() < b.y() + b.height()
                && a.y() + a.height() > b.y();
    }

    /**
     * The move is tried in three stages. First it shifts vertically to the side its centre is on
     * and returns if that clears. Next it also shifts horizontally, keeping the new y, and returns
     * if that clears. Last it places the panel below and right of the fixed one. Each stage is
     * bounded to the screen, and the last result is returned even if it still overlaps.
     */
    private static PanelPlacement moveToAvoidOverlap(PanelPlacement fixed, PanelPlacement moving,
            int screenWidth, int screenHeight, int spacing) {
        int x = moving.x();
        int y = moving.y();

        int fixedCenterX = fixed.x() + fixed.width() / 2;
        int fixedCenterY = fixed.y() + fixed.height() / 2;
        int movingCenterX = moving.x() + moving.width() / 2;
        int movingCenterY = moving.y() + moving.height() / 2;

        // Equal centres send the panel below. For example, fixed y 4 and height 50 with spacing 4
        // gives y = 58.
        if (movingCenterY >= fixedCenterY) {
            y = fixed.y() + fixed.height() + spacing;
        } else {
            y = fixed.y() - spacing - moving.height();
        }
        y = clampPanelCoord(y, moving.height(), screenHeight);

        PanelPlacement shifted = new PanelPlacement(x, y, moving.width(), moving.height());
        if (!overlaps(fixed, shifted)) return shifted;

        // As with y, equal centres send the panel to the right rather than the left.
        if (movingCenterX >= fixedCenterX) {
            x = fixed.x() + fixed.width() + spacing;
        } else {
            x = fixed.x() - spacing - moving.width();
        }
        x = clampPanelCoord(x, moving.width(), screenWidth);

        shifted = new PanelPlacement(x, y, moving.width(), moving.height());
        if (!overlaps(fixed, shifted)) return shifted;

        // The fallback ignores both centres and always aims below-right of the fixed panel, so on
        // a small screen the bounding can leave it overlapping.
        x = clampPanelCoord(fixed.x() + fixed.width() + spacing, moving.width(), screenWidth);
        y = clampPanelCoord(fixed.y() + fixed.height() + spacing, moving.height(), screenHeight);
        return new PanelPlacement(x, y, moving.width(), moving.height());
    }

    // --- Drawing ---

    private static void drawPanel(GuiGraphics guiGraphics, int x, int y, int width, int height, List<Line> lines) {
        Theme.panel(guiGraphics, x, y, width, height);
        // Lines stack downward from the padded top edge, one LINE_HEIGHT apiece, in list order, so
        // the title is always drawn first.
        int drawY = y + Theme.PANEL_PADDING;
        for (Line line : lines) {
            guiGraphics.m_280614_(ClientUtil.font(), line.text(), x + Theme.PANEL_PADDING, drawY, line.color(), false);
            drawY += Theme.LINE_HEIGHT;
        }
    }

    /**
     * color holds a Theme colour int, chosen per row so the state shown can change the colour.
     */
    private record Line(Component text, int color) {
    }

    /**
     * x and y are the top-left corner in screen pixels; width and height are set once, when the
     * panel is sized, and are never changed by placement.
     */
    private record PanelPlacement(int x, int y, int width, int height) {
    }
}
