/*
 * Draws an editable timeline for a camera path and its actors, and turns mouse and key input into
 * scrubbing, selecting, moving, adding, duplicating and deleting of points. Screen geometry flows
 * from relayout into the panel and track fields, and every drawing and hit test reads them through
 * tickToX and xToTick, which use pxPerTick and scrollTick. A press chooses a DragKind, the drag
 * handler dispatches on it, and the release handler ends it. Camera selection lives in two local
 * sets that syncCachePrimary mirrors into CameraAnimIdeCache's single fields, while actor
 * selection lives only in the cache. Edits push one EditHistory entry before they change anything.
 * Playback state is shared with the PreviewAnimator singleton, and reconstruct re-applies effects
 * while playback is paused.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.cinematics.actor.ActorKeyframe;
import dev.pellatec.lumiera.cinematics.actor.ActorTrack;
import dev.pellatec.lumiera.cinematics.actor.ActorTrigger;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.PreviewAnimator;
import dev.pellatec.lumiera.client.gui.Theme;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;
import dev.pellatec.lumiera.client.register.ModKeyMapping;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.CutsceneEventPoint;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Unified timeline: a time ruler, a camera track (keyframes + event points) as the first lane, then
 * one lane per actor.
 *
 * <p>Click selects, dragging on empty space marquee-selects, shift+click ranges, ctrl+click toggles,
 * dragging a selected keyframe/event moves the selection, right-click adds/edits/deletes.
 * The wheel zooms, shift+wheel and middle-drag pan, ctrl+wheel (or the wheel over the gutter)
 * scrolls the lanes, and the panel's top edge resizes it.
 */
public class TimelineScreen extends Screen {

    /**
     * Layout in GUI pixels. With GUTTER as the label column, trackLeft = panelX + 58, and each
     * lane advances LANE_H + LANE_GAP = 27 px of scrollable content.
     */
    private static final int MARGIN = 6;
    private static final int MIN_PANEL_H = 112;
    private static final int GUTTER = 58;
    private static final int RULER_H = 15;
    private static final int LANE_GAP = 5;
    private static final int LANE_H = 22;
    private static final int FIXED_LANES = 1; // lane 0 is the camera track

    // Scrollbar geometry.
    private static final int SB_THICK = 4;      // track thickness (px)
    private static final int SB_MIN_THUMB = 12;  // minimum thumb length (px)
    /**
     * Subtracted at both ends of the viewport in vTrackH, so the thumb never covers the chevrons
     * drawn in these caps.
     */
    private static final int SB_CAP = 5;         // chevron cap height (arrows)
    private static final int MARKER = 7;
    private static final int ACTION_COLOR = 0xFFFFC107; // warm amber, distinct from keyframes and events
    /**
     * A left press up to 4 px above the panel's top edge, down to 2 px below it, starts a resize.
     */
    private static final int RESIZE_GRAB = 4;
    /**
     * Snap radius for point drags in snapTick: a candidate wins only when strictly under 3.5 px
     * from the cursor.
     */
    private static final int SNAP_PX = 3;
    private static final int SNAP_STEP = 5;
    /**
     * Ticks per second, used for the seconds ruler and the labels; for example, 50 ticks reads as
     * 2.50s.
     */
    private static final int TPS = 20;
    /**
     * Serves twice in snapScrub: as the pixel radius (under 3.5 px) and as the fallback rounding
     * step in ticks.
     */
    private static final float SCRUB_SNAP = 2.5F;
    /**
     * Tick step for the < and > buttons, and the rounding step in snapTick when no anchor is
     * close.
     */
    private static final float STEP_TICKS = 5.0F;

    /**
     * Zoom bounds, applied by zoom, fit and the wheel.
     */
    private static final float MIN_PX_PER_TICK = 1.0F;
    private static final float MAX_PX_PER_TICK = 40.0F;
    /**
     * Grid spacings in ticks; gridStep takes the first one that puts lines at least 18 px apart.
     */
    private static final int[] STEP_CHOICES = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000};
    /**
     * Second-label intervals; drawRuler takes the first one at least 34 px apart.
     */
    private static final int[] SEC_CHOICES = {1, 2, 5, 10, 30, 60, 120, 300};

    /**
     * Horizontal zoom, in pixels per tick.
     */
    private float pxPerTick = 6.0F;
    /**
     * Tick shown at trackLeft, possibly fractional; clampScroll keeps it at or above 0, with no
     * upper bound.
     */
    private float scrollTick = 0.0F;
    /**
     * Vertical lane scroll in pixels, kept within [0, maxScrollLaneY] by clampScroll.
     */
    private float scrollLaneY = 0.0F;
    /** Offset (in track px) from the thumb's start to where it's grabbed, for jump-free drag. */
    private double scrollDragGrab;

    /**
     * Requested panel height; relayout re-clamps it to the current screen height.
     */
    private int panelH = 132;
    private boolean snap = true;

    /**
     * The single active gesture: a press sets it, the drag handler dispatches on it and the
     * release handler resets it to NONE.
     */
    private enum DragKind {NONE, PLAYHEAD, PAN, KEYFRAME, EVENT, ACTOR_KEYFRAME, ACTOR_ACTION, MARQUEE, RESIZE, SCROLLBAR_V, SCROLLBAR_H}
    private DragKind dragKind = DragKind.NONE;
    /**
     * Current tick of the grabbed point; the move methods advance it as the point moves, so each
     * drag step applies only the new offset.
     */
    private int dragTick = -1;
    private String dragActorId;
    private ActorTrigger dragAction;
    /**
     * Set after the first real move of a drag, so one drag adds exactly one undo entry.
     */
    private boolean dragPushed;
    /**
     * Tick under the snap guide line, or -1 for no guide; the snap methods set it and the draw
     * pass clears it while no drag is active.
     */
    private int snapLineTick = -1;

    /** Selection is per point *type* so a keyframe and event sharing a tick stay independent. */
    private final Set<Integer> selKeyframes = new LinkedHashSet<>();
    private final Set<Integer> selEvents = new LinkedHashSet<>();

    /**
     * Corners of the marquee in screen pixels; the first pair is fixed at the press and the second
     * follows the cursor.
     */
    private double marqueeX0, marqueeY0, marqueeX1, marqueeY1;
    /**
     * Non-null while a menu is open; the next press of any button goes to it and closes it.
     */
    private ContextMenu contextMenu;

    /**
     * Last click's time, lane key and tick, compared by isDoubleClick.
     */
    private long lastClickTime;
    private int lastClickLane = -1;
    private int lastClickTick = -1;

    /**
     * Derived by relayout; every coordinate helper reads these.
     */
    private int panelX, panelY, panelW;
    private int trackLeft, trackRight;

    /**
     * Buttons on the top strip; repositionTransport moves them when the panel is resized.
     */
    private final List<ThemedButton> transport = new ArrayList<>();
    private ThemedButton playButton, loopButton, snapButton, addActorButton;

    public TimelineScreen() {
        super(Component.m_237113_("Timeline"));
    }

    /**
     * Turns preview on and seeds the two selection sets from the cache's selected keyframe and
     * event when both sets are empty, so reopening keeps the highlighted point. relayout must run
     * before buildTransport, because button positions read panelX and panelY.
     */
    @Override
    protected void m_7856_() {
        CameraAnimIdeCache.PREVIEW = true;
        if (selKeyframes.isEmpty() && selEvents.isEmpty()) {
            // A negative tick from the cache means nothing is selected, so only non-negative ticks
            // are taken.
            int sk = CameraAnimIdeCache.getSelectedPoint().getPointTime();
            if (sk >= 0) {
                selKeyframes.add(sk);
            }
            int se = CameraAnimIdeCache.getSelectedEventTick();
            if (se >= 0) {
                selEvents.add(se);
            }
        }
        relayout();
        buildTransport();
        reconstruct();
    }

    /**
     * Recomputes the panel from the screen size, anchored to the bottom. For example, with a
     * height of 240 and panelH 132: panelY = 240 - 132 - 6 = 102 and trackLeft = 6 + 58 = 64.
     */
    private void relayout() {
        panelH = Mth.m_14045_(panelH, MIN_PANEL_H, f_96544_ - 40);
        panelX = MARGIN;
        panelW = f_96543_ - MARGIN * 2;
        panelY = f_96544_ - panelH - MARGIN;
        trackLeft = panelX + GUTTER;
        trackRight = panelX + panelW - MARGIN;
        // A resize can shrink the lane viewport or change maxScrollLaneY, so the lane scroll is
        // re-clamped here.
        clampScroll();
    }

    private void buildTransport() {
        transport.clear();
        int x = panelX + 4;
        int y = panelY + 3;
        int h = 12;
        x = add(x, y, 16, h, "|<", b -> prevKeyframe());
        x = add(x, y, 14, h, "<", b -> stepBy(-STEP_TICKS));
        // strip is called directly here to keep a reference for the per-frame label update, so x
        // advances by hand: 44 = 42 width + 2 gap.
        playButton = strip(x, y, 42, h, "Play", b -> togglePlay());
        x += 44;
        x = add(x, y, 14, h, ">", b -> stepBy(STEP_TICKS));
        x = add(x, y, 16, h, ">|", b -> nextKeyframe());
        x += 8;
        x = add(x, y, 34, h, "Stop", b -> PreviewAnimator.INSTANCE.reset());
        loopButton = strip(x, y, 56, h, "Loop: Off", b -> toggleLoop());
        x += 58;
        snapButton = strip(x, y, 56, h, "Snap: On", b -> toggleSnap());
        // 64 = 56 width + an 8 px gap before the zoom group.
        x += 64;
        x = add(x, y, 16, h, "-", b -> zoom(1F / 1.3F));
        x = add(x, y, 16, h, "+", b -> zoom(1.3F));
        x = add(x, y, 28, h, "Fit", b -> fit());
        // Close button at the top-right of the strip.
        strip(panelX + panelW - 22, y, 18, h, "X", b -> m_7379_());

        // Placed in the gutter on the ruler row and kept out of the transport list, so
        // repositionTransport moves it separately.
        addActorButton = new ThemedButton(panelX + 4, rulerY(), 50, 14, Component.m_237113_("+ Actor"), b -> openActorPicker());
        m_142416_(addActorButton);
    }

    /**
     * Adds a strip button and returns the next x, which is the width plus a 2 px gap: x = 10, w =
     * 16 gives 28.
     */
    private int add(int x, int y, int w, int h, String label, Button.OnPress onPress) {
        strip(x, y, w, h, label, onPress);
        return x + w + 2;
    }

    private ThemedButton strip(int x, int y, int w, int h, String label, Button.OnPress onPress) {
        ThemedButton b = new ThemedButton(x, y, w, h, Component.m_237113_(label), onPress);
        m_142416_(b);
        transport.add(b);
        return b;
    }

    /** Pin the transport strip to the resized panel. */
    private void repositionTransport() {
        // Only y changes, because the horizontal layout depends only on the screen width, which a
        // panel resize does not change.
        for (ThemedButton b : transport) {
            b.m_253211_(panelY + 3);
        }
        if (addActorButton != null) {
            addActorButton.m_253211_(rulerY());
        }
    }

    /**
     * Pausing calls reconstruct so the frozen frame shows the effects at the stop time; while
     * playing, the animator drives the effects itself.
     */
    private void togglePlay() {
        if (PreviewAnimator.INSTANCE.isPlaying()) {
            PreviewAnimator.INSTANCE.pause();
            reconstruct();
        } else {
            PreviewAnimator.INSTANCE.play();
        }
    }

    /**
     * While paused, re-applies the visual effects at the current time and keeps the overlay frozen
     * with the HUD hidden.
     */
    private void reconstruct() {
        // Effects are re-seeked only while paused; during playback this is a no-op.
        if (PreviewAnimator.INSTANCE.isPlaying()) {
            return;
        }
        PreviewAnimator.INSTANCE.seekVisualEffects(PreviewAnimator.INSTANCE.getTime());
        CinematicsOverlay.INSTANCE.setFrozen(true);
        CinematicsOverlay.INSTANCE.setHudHidden(true);
    }

    private void toggleLoop() {
        PreviewAnimator.INSTANCE.setLoop(!PreviewAnimator.INSTANCE.isLoop());
    }

    private void toggleSnap() {
        snap = !snap;
    }

    private void prevKeyframe() {
        // Jumps to the keyframe before the current time, or to tick 0 when there is none.
        Map.Entry<Integer, CameraKeyframe> e = CameraAnimIdeCache.getPath().getPreEntry(PreviewAnimator.INSTANCE.getTime());
        PreviewAnimator.INSTANCE.pause();
        PreviewAnimator.INSTANCE.setTime(e != null ? e.getKey() : 0);
        reconstruct();
    }

    private void nextKeyframe() {
        Map.Entry<Integer, CameraKeyframe> e = CameraAnimIdeCache.getPath().getNextEntry(PreviewAnimator.INSTANCE.getTime());
        // Without a later keyframe it returns before pausing, so playback goes on.
        if (e == null) {
            return;
        }
        PreviewAnimator.INSTANCE.pause();
        PreviewAnimator.INSTANCE.setTime(e.getKey());
        reconstruct();
    }

    /** Step from the displayed time so rapid presses compose. */
    private void stepBy(float delta) {
        PreviewAnimator.INSTANCE.pause();
        // Clamped to [0, pathLength]: a display time of 12.5 plus 5 gives 17.5, and at the path
        // end further presses stay there.
        float t = Mth.m_14036_(PreviewAnimator.INSTANCE.getDisplayTime() + delta, 0.0F, pathLength());
        PreviewAnimator.INSTANCE.setScrubTime(t);
        reconstruct();
    }

    private void zoom(float factor) {
        // Keeps scrollTick, so the left edge stays fixed; a factor of 1.3 takes 6 px/tick to 7.8.
        pxPerTick = Mth.m_14036_(pxPerTick * factor, MIN_PX_PER_TICK, MAX_PX_PER_TICK);
        clampScroll();
    }

    private void fit() {
        // Shows the whole camera path: a 351 px track and length 200 give 1.755 px/tick. An empty
        // path gives a length of 1, which clamps to 40.
        scrollTick = 0.0F;
        int len = Math.max(1, pathLength());
        pxPerTick = Mth.m_14036_((trackRight - trackLeft) / (float) len, MIN_PX_PER_TICK, MAX_PX_PER_TICK);
    }

    private void clampScroll() {
        // Horizontal scroll is clamped only at 0; lane scroll is clamped at both ends.
        if (scrollTick < 0.0F) {
            scrollTick = 0.0F;
        }
        scrollLaneY = Mth.m_14036_(scrollLaneY, 0.0F, maxScrollLaneY());
    }

    /**
     * For example, trackLeft 64, scrollTick 10 and pxPerTick 6 put tick 15 at 64 + 30 = 94.
     */
    private int tickToX(int tick) {
        return trackLeft + Math.round((tick - scrollTick) * pxPerTick);
    }

    /**
     * Float variant for the playhead, so fractional scrub times place it between whole-tick
     * positions.
     */
    private int tickToXf(float tick) {
        return trackLeft + Math.round((tick - scrollTick) * pxPerTick);
    }

    private int xToTick(double x) {
        // Inverse of tickToX, rounded: with the values above, x = 97 gives 10 + 33/6 = 15.5, which
        // rounds to 16.
        return (int) Math.round(scrollTick + (x - trackLeft) / pxPerTick);
    }

    private int pathLength() {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        // 0 when the path has no points; otherwise the path's length, floored at 0.
        return path.getPoints().isEmpty() ? 0 : Math.max(0, path.getLength());
    }

    private int rulerY() {
        // 19 px below the panel top leaves room for the 12 px transport row at +3.
        return panelY + 19;
    }

    private int lanesTop() {
        return rulerY() + RULER_H + 3;
    }

    private int lanesBottom() {
        return panelY + panelH - MARGIN;
    }

    /**
     * At least 1, because the camera lane is always present.
     */
    private int laneCount() {
        return FIXED_LANES + CameraAnimIdeCache.getActors().size();
    }

    /** Fixed lane height. */
    private int laneHeight() {
        return LANE_H;
    }

    /** Top edge of a lane's block, offset by the vertical lane scroll. */
    private int laneTop(int lane) {
        // For example, with lanesTop 139 and scrollLaneY 10, lane 2 starts at 139 + 2 * 27 - 10 =
        // 183.
        return lanesTop() + lane * (laneHeight() + LANE_GAP) - Math.round(scrollLaneY);
    }

    private int laneCenter(int lane) {
        return laneTop(lane) + laneHeight() / 2;
    }

    /**
     * Each lane has two data rows: the keyframe row on top and the event/action row below, with a
     * subdued divider between them.
     */
    /** Center line of the keyframe row (upper half). */
    private int upperRowY(int lane) {
        // Within the 22 px lane, the upper row sits at +5, the divider at +11 and the lower row at
        // +16; every hit test splits the lane at the divider.
        return laneTop(lane) + 5;
    }

    /** Divider between the two data rows. */
    private int dividerY(int lane) {
        return laneTop(lane) + laneHeight() / 2;
    }

    /** Center line of the event/action row (lower half). */
    private int lowerRowY(int lane) {
        return laneTop(lane) + 16;
    }

    private int laneViewportH() {
        return lanesBottom() - lanesTop();
    }

    private int laneContentH() {
        return laneCount() * (laneHeight() + LANE_GAP);
    }

    private float maxScrollLaneY() {
        // For example, 5 lanes are 135 px of content; in an 89 px viewport the lanes can scroll 46
        // px.
        return Math.max(0.0F, laneContentH() - laneViewportH());
    }

    private boolean vScrollActive() {
        // The half-pixel margin keeps float noise from showing a scrollbar that has nothing to
        // scroll.
        return maxScrollLaneY() > 0.5F;
    }

    private int vScrollX() {
        return trackRight + 1;
    }

    // vTrackH is the vertical track inset by the cap height on both ends, so the thumb travels only
    // in between.
    private int vTrackH() {
        return laneViewportH() - 2 * SB_CAP;
    }

    private int vThumbHeight() {
        int track = vTrackH();
        // Thumb length is proportional to the visible share: an 80 px track with 90 of 135 px
        // visible gives 53 px, at least 12. laneContentH is at least 27, so the division is safe.
        return Mth.m_14045_(Math.round(track * (float) laneViewportH() / laneContentH()), SB_MIN_THUMB, track);
    }

    private int vThumbY() {
        float max = maxScrollLaneY();
        // For example, with max 46 and scroll 23, frac is 0.5 and the thumb sits halfway along its
        // free travel.
        float frac = max <= 0.0F ? 0.0F : scrollLaneY / max;
        return lanesTop() + SB_CAP + Math.round(frac * (vTrackH() - vThumbHeight())); // thumb travels in the inset track
    }

    private float visibleTicks() {
        return (trackRight - trackLeft) / pxPerTick;
    }

    /**
     * The scrollable tick range. Event points and actor tracks can extend the timeline past the
     * camera path length, so the scroller spans all of them.
     */
    private int timelineEndTick() {
        // The camera path length is raised by any later event point or actor track, so the
        // horizontal scroller reaches every marker; null event points are skipped here.
        int max = pathLength();
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        for (CutsceneEventPoint p : path.getEventPoints()) {
            if (p != null) {
                max = Math.max(max, p.getTick());
            }
        }
        for (CinematicActor a : CameraAnimIdeCache.getActors()) {
            max = Math.max(max, a.track.getLength());
        }
        return max;
    }

    private float hTotalTicks() {
        // Never less than the visible span, so the thumb never exceeds the track and the scroll
        // range stays at or above 0.
        return Math.max(timelineEndTick(), visibleTicks());
    }

    private boolean hScrollActive() {
        return hTotalTicks() > visibleTicks() + 0.5F;
    }

    private int hScrollY() {
        return lanesBottom() + 1;
    }

    private int hThumbWidth() {
        int trackW = trackRight - trackLeft;
        // For example, a 351 px track showing 58.5 of 200 ticks gives round(102.7) = 103 px.
        return Mth.m_14045_(Math.round(trackW * visibleTicks() / hTotalTicks()), SB_MIN_THUMB, trackW);
    }

    private int hThumbX() {
        float scrollMax = hTotalTicks() - visibleTicks();
        // The fraction is clamped because panning or wheel scrolling can move scrollTick past the
        // scroller's range.
        float frac = scrollMax <= 0.0F ? 0.0F : Mth.m_14036_(scrollTick / scrollMax, 0.0F, 1.0F);
        return trackLeft + Math.round(frac * (trackRight - trackLeft - hThumbWidth()));
    }

    /**
     * The vertical bar sits just right of trackRight and the horizontal bar just below
     * lanesBottom, both outside the clip areas.
     */
    private void drawScrollbars(GuiGraphics g) {
        if (vScrollActive()) {
            int x0 = vScrollX(), x1 = x0 + SB_THICK;
            // Track band + thumb.
            g.m_280509_(x0, lanesTop(), x1, lanesBottom(), 0x40000000);
            int ty = vThumbY();
            g.m_280509_(x0, ty, x1, ty + vThumbHeight(), 0xFFB0B0B0);
            // Up/down chevrons in the caps, shown only while there is more to scroll that way.
            int cx = x0 + SB_THICK / 2;
            if (scrollLaneY > 0.5F) {
                drawChevron(g, cx, lanesTop() + 1, true);
            }
            if (scrollLaneY < maxScrollLaneY() - 0.5F) {
                drawChevron(g, cx, lanesBottom() - SB_CAP + 1, false);
            }
        }
        if (hScrollActive()) {
            int y0 = hScrollY(), y1 = y0 + SB_THICK;
            g.m_280509_(trackLeft, y0, trackRight, y1, 0x40000000);
            int tx = hThumbX();
            g.m_280509_(tx, y0, tx + hThumbWidth(), y1, 0xFFB0B0B0);
        }
    }

    /** Small arrowhead (up or down) at (cx, y) for the vertical scrollbar. */
    private void drawChevron(GuiGraphics g, int cx, int y, boolean up) {
        // Rows widen 0->1->2 downward for an up arrow; reversed for a down arrow.
        for (int i = 0; i < 3; i++) {
            // Row widths 0, 1, 2 draw spans of 1, 3 and 5 px.
            int w = up ? i : (2 - i);
            g.m_280509_(cx - w, y + i, cx + w + 1, y + i + 1, 0xFFB0B0B0);
        }
    }

    /**
     * Inverse of vThumbY: the grab offset is subtracted so the thumb stays under the cursor.
     * Grabbed 5 px into a thumb, the cursor at lanesTop + 5 + 5 + 13.5 on 27 px of travel gives
     * frac 0.5.
     */
    private void dragScrollV(double my) {
        float denom = vTrackH() - vThumbHeight();
        // The thumb fills the track, so there is nothing to scroll.
        if (denom <= 0.0F) {
            scrollLaneY = 0.0F;
            return;
        }
        float frac = (float) ((my - scrollDragGrab - lanesTop() - SB_CAP) / denom); // map within the inset track
        scrollLaneY = Mth.m_14036_(frac, 0.0F, 1.0F) * maxScrollLaneY();
    }

    private void dragScrollH(double mx) {
        float denom = (trackRight - trackLeft) - hThumbWidth();
        float scrollMax = hTotalTicks() - visibleTicks();
        // Leaves scrollTick alone when the view already shows everything.
        if (denom <= 0.0F || scrollMax <= 0.0F) {
            return;
        }
        float frac = (float) ((mx - scrollDragGrab - trackLeft) / denom);
        scrollTick = Mth.m_14036_(frac, 0.0F, 1.0F) * scrollMax;
    }

    private int trackBottom() {
        return lanesBottom();
    }

    /**
     * At 6 px/tick, 1 and 2 give 6 and 12 px, so 5 (30 px) is chosen; at 1 px/tick the step is 20.
     */
    private int gridStep() {
        for (int s : STEP_CHOICES) {
            if (s * pxPerTick >= 18.0F) {
                return s;
            }
        }
        return STEP_CHOICES[STEP_CHOICES.length - 1];
    }

    /**
     * Draws the panel background and a short light bar centred on its top edge, over the resize
     * band.
     */
    @Override
    public void m_280273_(GuiGraphics g) {
        Theme.panel(g, panelX, panelY, panelW, panelH);
        int cx = panelX + panelW / 2;
        g.m_280509_(cx - 10, panelY + 1, cx + 10, panelY + 2, 0xA0FFFFFF);
    }

    /**
     * Draws the whole timeline each frame, in layers: background, widgets, readout, clipped ruler,
     * clipped lanes and markers, the clipped overlay of snap guide, playhead and marquee, then
     * scrollbars and the menu or tooltip.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Re-applied each frame, so the frozen state follows play and pause from any source, such
        // as the Space key.
        CameraAnimIdeCache.PREVIEW = true;
        CinematicsOverlay.INSTANCE.setHudHidden(true);
        CinematicsOverlay.INSTANCE.setFrozen(!PreviewAnimator.INSTANCE.isPlaying());
        // Clear the snap guide whenever no drag is running.
        if (dragKind == DragKind.NONE) {
            snapLineTick = -1;
        }

        PreviewAnimator anim = PreviewAnimator.INSTANCE;
        // Labels are refreshed from live state, so changes made elsewhere show up at once.
        playButton.m_93666_(Component.m_237113_(anim.isPlaying() ? "Pause" : "Play"));
        loopButton.m_93666_(Component.m_237113_(anim.isLoop() ? "Loop: On" : "Loop: Off"));
        snapButton.m_93666_(Component.m_237113_(snap ? "Snap: On" : "Snap: Off"));

        // The background is drawn before the widgets so the buttons paint over it.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        int length = pathLength();

        int t = anim.getTime();
        // For example, t = 50 with length 200 shows "50 / 200  2.50s".
        String readout = String.format("%d / %d  %.2fs", t, length, t / (float) TPS);
        // Right-aligned 28 px in from the panel edge, which ends it left of the close button at
        // panelW - 22.
        int readoutRight = panelX + panelW - 28;
        g.m_280614_(f_96547_, Component.m_237113_(readout), readoutRight - f_96547_.m_92895_(readout), panelY + 5, 0xFFEBCB8B, false);

        // Clip the ruler to the track width so its grid lines stay out of the gutter.
        g.m_280588_(trackLeft, panelY, trackRight, panelY + panelH);
        drawRuler(g, length);
        g.m_280618_();

        // The clip starts at panelX, so gutter labels scroll with their lanes and are cut off at
        // the ruler and the panel bottom.
        g.m_280588_(panelX, lanesTop(), trackRight, lanesBottom());
        {
            // Camera lane (lane 0): same faint background as the actor lanes.
            int top = laneTop(0);
            int bottom = top + laneHeight();
            g.m_280509_(trackLeft, top, trackRight, bottom, 0x40000000);
            // Left-edge bar, like the actor lanes.
            g.m_280509_(panelX, top, panelX + 2, bottom, 0xFFB0B0B0);
            // Subdued divider between the two rows, drawn over the track only.
            g.m_280509_(trackLeft, dividerY(0), trackRight, dividerY(0) + 1, 0x18FFFFFF);
            // Label each row.
            g.m_280614_(f_96547_, Component.m_237113_("Camera"), panelX + 6, upperRowY(0) - 4, 0xFFB0B0B0, false);
            g.m_280614_(f_96547_, Component.m_237113_("Events"), panelX + 6, lowerRowY(0) - 4, 0xFFB0B0B0, false);
        }
        drawActorLabels(g, mouseX, mouseY);
        for (var entry : path.getEntries()) {
            int tick = entry.getIntKey();
            int x = tickToX(tick);
            drawSquare(g, x, upperRowY(0), 0xFF90EE90, selKeyframes.contains(tick)); // keyframes: upper row
            drawInterpCode(g, x, upperRowY(0), entry.getValue().getPathInterpolator());
        }
        for (CutsceneEventPoint point : path.getEventPoints()) {
            int tick = point.getTick();
            drawDiamond(g, tickToX(tick), lowerRowY(0), eventColor(point), selEvents.contains(tick)); // events: lower row
        }
        drawActorMarkers(g); // actor keyframes (upper row) + action triggers (lower row)
        g.m_280618_();

        g.m_280588_(trackLeft, panelY, trackRight, panelY + panelH);
        // The snap guide shows only during a drag with snap on and a live candidate.
        if (dragKind != DragKind.NONE && snap && snapLineTick >= 0) {
            int sx = tickToX(snapLineTick);
            if (sx >= trackLeft && sx <= trackRight) {
                g.m_280509_(sx, rulerY(), sx + 1, trackBottom(), 0x80FFFF66);
            }
        }
        drawPlayhead(g, anim.getDisplayTime()); // the live scrub position, not the frozen one
        if (dragKind == DragKind.MARQUEE) {
            // Corners are normalised because the marquee can be dragged in any direction.
            int x0 = (int) Math.min(marqueeX0, marqueeX1), x1 = (int) Math.max(marqueeX0, marqueeX1);
            int y0 = (int) Math.min(marqueeY0, marqueeY1), y1 = (int) Math.max(marqueeY0, marqueeY1);
            g.m_280509_(x0, y0, x1, y1, 0x3090EE90);
            Theme.border(g, x0, y0, x1 - x0, y1 - y0, 0xFF90EE90);
        }
        g.m_280618_();

        drawScrollbars(g); // drawn outside the clips
        // The menu is drawn last so it sits on top; tooltips are suppressed while a menu is open
        // or a drag is running.
        if (contextMenu != null) {
            contextMenu.render(g, mouseX, mouseY);
        } else if (dragKind == DragKind.NONE) {
            renderHoverTooltip(g, mouseX, mouseY);
        }
    }

    private void drawRuler(GuiGraphics g, int length) {
        int ry = rulerY();

        int baseY = ry + RULER_H - 1;
        g.m_280509_(trackLeft, baseY, trackRight, baseY + 1, 0xA0FFFFFF);

        int gridStep = gridStep();
        // Starts at the grid line at or before the left edge: scrollTick 13.7 with step 5 starts
        // at 13 - 3 = 10.
        int firstGrid = (int) Math.floor(scrollTick);
        firstGrid -= firstGrid % gridStep;
        if (firstGrid < 0) {
            firstGrid = 0;
        }
        // Open-ended loop that stops once a line passes trackRight; lines left of trackLeft are
        // skipped.
        for (int tick = firstGrid; ; tick += gridStep) {
            int x = tickToX(tick);
            if (x > trackRight) {
                break;
            }
            if (x >= trackLeft) {
                g.m_280509_(x, baseY, x + 1, trackBottom(), 0x14FFFFFF);
                g.m_280509_(x, baseY - 3, x + 1, baseY, 0xFFB0B0B0);
            }
        }

        int secEvery = SEC_CHOICES[SEC_CHOICES.length - 1];
        for (int s : SEC_CHOICES) {
            // For example, at 6 px/tick one second is 120 px, so every second is labelled; at 1
            // px/tick, 1 s is only 20 px, so labels fall every 2 s.
            if (s * TPS * pxPerTick >= 34.0F) {
                secEvery = s;
                break;
            }
        }
        int firstSec = (int) Math.floor(scrollTick / TPS);
        firstSec -= firstSec % secEvery;
        if (firstSec < 0) {
            firstSec = 0;
        }
        for (int sec = firstSec; ; sec += secEvery) {
            int tick = sec * TPS;
            int x = tickToX(tick);
            if (x > trackRight) {
                break;
            }
            if (x >= trackLeft) {
                g.m_280509_(x, baseY, x + 1, trackBottom(), 0x33FFFFFF);
                g.m_280614_(f_96547_, Component.m_237113_(sec + "s"), x + 2, ry, 0xFFB0B0B0, false);
            }
        }

        // A faint red line marks the camera path's end tick.
        if (length > 0) {
            int ex = tickToX(length);
            if (ex >= trackLeft && ex <= trackRight) {
                g.m_280509_(ex, ry, ex + 1, trackBottom(), 0x60FF5555);
            }
        }
    }

    private void drawSquare(GuiGraphics g, int cx, int cy, int color, boolean selected) {
        // A 7x7 square (h = 3). Markers whose centre lies up to 7 px outside the track still draw,
        // so edge markers show partly inside the clip.
        if (cx < trackLeft - MARKER || cx > trackRight + MARKER) {
            return;
        }
        int h = MARKER / 2;
        g.m_280509_(cx - h, cy - h, cx + h + 1, cy + h + 1, color);
        if (selected) {
            Theme.border(g, cx - h - 2, cy - h - 2, MARKER + 4, MARKER + 4, 0xFFFFFFFF);
        }
    }

    private void drawDiamond(GuiGraphics g, int cx, int cy, int color, boolean selected) {
        if (cx < trackLeft - MARKER || cx > trackRight + MARKER) {
            return;
        }
        int h = MARKER / 2;
        for (int dy = -h; dy <= h; dy++) {
            // Row widths 0..3..0 give spans of 1, 3, 5, 7, 5, 3, 1 px.
            int w = h - Math.abs(dy);
            g.m_280509_(cx - w, cy + dy, cx + w + 1, cy + dy + 1, color);
        }
        if (selected) {
            Theme.border(g, cx - h - 2, cy - h - 2, MARKER + 4, MARKER + 4, 0xFFFFFFFF);
        }
    }

    /** Single-letter interpolation tag beneath a camera keyframe: zoomed-in tracks only. */
    private void drawInterpCode(GuiGraphics g, int cx, int cy, PathInterpolator type) {
        // Hidden below 3 px/tick, where the letters of neighbouring keyframes would overlap.
        if (cx < trackLeft || cx > trackRight || pxPerTick < 3.0F) {
            return;
        }
        String code = interpCode(type);
        g.m_280056_(f_96547_, code, cx - f_96547_.m_92895_(code) / 2 + 1, cy + MARKER / 2 + 2, 0xFFB0B0B0, false);
    }

    private static String interpCode(PathInterpolator type) {
        // A switch expression over the enum must be exhaustive, so a new interpolator constant
        // needs a case here before this compiles.
        return switch (type) {
            case LINEAR -> "L";
            case COSINE -> "~";
            case SMOOTH -> "S";
            case BEZIER -> "B";
            case STEP -> "T";
            case CATMULL_UNIFORM, CATMULL_CENTRIPETAL, CATMULL_CHORDAL -> "C";
        };
    }

    private void drawPlayhead(GuiGraphics g, float tick) {
        int x = tickToXf(tick);
        if (x < trackLeft || x > trackRight) {
            return;
        }
        int top = rulerY();
        g.m_280509_(x, top, x + 1, trackBottom(), 0xFF90EE90);
        // The head is a downward triangle with rows 7, 5, 3 and 1 px wide.
        for (int i = 0; i < 4; i++) {
            g.m_280509_(x - 3 + i, top + i, x + 4 - i, top + i + 1, 0xFF90EE90);
        }
    }

    private void drawActorLabels(GuiGraphics g, int mouseX, int mouseY) {
        List<CinematicActor> actors = CameraAnimIdeCache.getActors();
        String sel = CameraAnimIdeCache.getSelectedActorId();
        for (int i = 0; i < actors.size(); i++) {
            CinematicActor actor = actors.get(i);
            // Actor i maps to lane i + 1; actorByLane uses the same mapping in reverse.
            int lane = FIXED_LANES + i;
            int top = laneTop(lane), h = laneHeight();
            int div = dividerY(lane); // row divider inside the track, matching the camera lane
            boolean selected = actor.id.equals(sel);
            // Faint lane background over the track.
            g.m_280509_(trackLeft, top, trackRight, top + h, 0x40000000);
            // Tinted action row below the divider, and the divider itself.
            g.m_280509_(trackLeft, div, trackRight, top + h, 0x33201A0A);
            g.m_280509_(trackLeft, div, trackRight, div + 1, 0x44FFC107);
            // Left-edge bar, highlighted when the actor is selected.
            g.m_280509_(panelX, top, panelX + 2, top + h, selected ? 0xFF90EE90 : 0xFFB0B0B0);

            // Wrap the name into the gutter (2 lines) instead of truncating; the hover tooltip shows the full text.
            int color = selected ? 0xFF90EE90 : 0xFFB0B0B0;
            // Only the first two wrapped lines are drawn; renderHoverTooltip shows the full name
            // when the text wraps to more than two.
            var lines = f_96547_.m_92923_(Component.m_237113_(actorName(actor)), gutterTextWidth());
            if (lines.size() <= 1) {
                // An empty name that wraps to no lines draws an empty sequence.
                g.m_280649_(f_96547_, lines.isEmpty() ? FormattedCharSequence.f_13691_ : lines.get(0), panelX + 6, laneCenter(lane) - 4, color, false);
            } else {
                g.m_280649_(f_96547_, lines.get(0), panelX + 6, upperRowY(lane) - 4, color, false);
                g.m_280649_(f_96547_, lines.get(1), panelX + 6, lowerRowY(lane) - 4, color, false);
            }
            int[] rb = removeBox(lane);
            // Hover uses the same inclusive box that the click test in the press handler uses.
            boolean hover = mouseX >= rb[0] && mouseX <= rb[2] && mouseY >= rb[1] && mouseY <= rb[3];
            g.m_280614_(f_96547_, Component.m_237113_("x"), rb[0] + 2, rb[1] + 1, hover ? 0xFFFFD27A : 0xFFB0B0B0, false);
        }
    }

    /**
     * Actor lanes use the same two data rows as the camera lane: keyframes in the upper row,
     * action triggers in the lower row. Drawn inside the lane clip.
     */
    private void drawActorMarkers(GuiGraphics g) {
        List<CinematicActor> actors = CameraAnimIdeCache.getActors();
        String selId = CameraAnimIdeCache.getSelectedActorId();
        int selTick = CameraAnimIdeCache.getSelectedActorKeyframeTick();
        for (int i = 0; i < actors.size(); i++) {
            CinematicActor actor = actors.get(i);
            int lane = FIXED_LANES + i;
            int cy = upperRowY(lane); // keyframe markers: upper row
            boolean selActor = actor.id.equals(selId);
            for (Map.Entry<Integer, ActorKeyframe> entry : actor.track.getKeyframes().entrySet()) {
                int tick = entry.getKey();
                // A keyframe is highlighted only when its actor is the selected one, because the
                // cache holds one keyframe tick for all actors.
                boolean selected = selActor && tick == selTick;
                drawSquare(g, tickToX(tick), cy, 0xFFEBCB8B, selected);
            }
            // Action triggers occupy the lower row of this same lane.
            int ay = lowerRowY(lane);
            int selAction = CameraAnimIdeCache.getSelectedActorActionTick();
            for (ActorTrigger t : actor.triggers) {
                drawActionMarker(g, tickToX(t.tick()), ay, selActor && t.tick() == selAction);
            }
        }
    }

    /** Action trigger: small solid amber diamond. */
    private void drawActionMarker(GuiGraphics g, int cx, int cy, boolean selected) {
        // Culled 4 px beyond the track, matching the smaller marker.
        if (cx < trackLeft - 4 || cx > trackRight + 4) {
            return;
        }
        // h = 2 gives rows of 1, 3, 5, 3 and 1 px, and a 9 px selection border (2h + 5).
        int h = MARKER / 2 - 1; // a touch smaller than the keyframe diamond
        for (int dy = -h; dy <= h; dy++) {
            int w = h - Math.abs(dy);
            g.m_280509_(cx - w, cy + dy, cx + w + 1, cy + dy + 1, ACTION_COLOR);
        }
        if (selected) {
            Theme.border(g, cx - h - 2, cy - h - 2, 2 * h + 5, 2 * h + 5, 0xFFFFFFFF);
        }
    }

    /** Gutter [x] remove box: at the right end of the gutter, level with the upper row. */
    private int[] removeBox(int lane) {
        // Returns {x0, y0, x1, y1}, inclusive bounds of a 9 px box 11 px left of trackLeft, in
        // line with the upper row.
        int x = trackLeft - 11, y = upperRowY(lane) - 5;
        return new int[]{x, y, x + 9, y + 9};
    }

    private static String actorName(CinematicActor actor) {
        // An unnamed actor (null or empty) is shown by its id.
        return (actor.name == null || actor.name.isEmpty()) ? actor.id : actor.name;
    }

    /** Pixel width available for wrapping a lane's name in the gutter (before the [x] box). */
    private int gutterTextWidth() {
        // For example, 64 - 11 - 12 = 41 px of text width.
        return (trackLeft - 11) - (panelX + 6);
    }

    /**
     * Hover tooltips: the full name of an actor whose wrapped label doesn't fit the gutter, or the
     * tick (and event types) of the camera keyframe or event under the cursor.
     */
    private void renderHoverTooltip(GuiGraphics g, int mouseX, int mouseY) {
        // Over the gutter this returns even when there is no tooltip to show, so markers are never
        // probed there.
        if (mouseX < trackLeft && inLanes(mouseY)) {
            CinematicActor actor = actorByLane(laneAt(mouseY));
            if (actor != null) {
                String full = actorName(actor);
                if (f_96547_.m_92923_(Component.m_237113_(full), gutterTextWidth()).size() > 2) {
                    g.m_280557_(f_96547_, Component.m_237113_(full), mouseX, mouseY);
                }
            }
            return;
        }
        // Keyframes are probed first; the event band is disjoint, so at most one of the two
        // matches.
        int kf = pickKeyframe(mouseX, mouseY);
        if (kf >= 0) {
            g.m_280666_(f_96547_, List.of(Component.m_237113_("Keyframe"), Component.m_237113_(tickLabel(kf))), mouseX, mouseY);
            return;
        }
        int ev = pickEvent(mouseX, mouseY);
        if (ev >= 0) {
            var point = CameraAnimIdeCache.getPath().getEventPoint(ev);
            var lines = new ArrayList<Component>();
            lines.add(Component.m_237113_(tickLabel(ev)));
            if (point != null) {
                for (var e : point.getEvents()) {
                    lines.add(Component.m_237113_("- " + e.type()));
                }
            }
            g.m_280666_(f_96547_, lines, mouseX, mouseY);
        }
    }

    private String tickLabel(int tick) {
        // For example, tick 45 gives "tick 45  (2.25s)".
        return String.format("tick %d  (%.2fs)", tick, tick / (float) TPS);
    }

    /** Event color is derived from the type of the point's first event. */
    private static int eventColor(CutsceneEventPoint point) {
        // An empty point uses the same amber as an unknown type.
        if (point.isEmpty()) {
            return 0xFFFFD27A;
        }
        return colorForType(point.getEvents().get(0).type());
    }

    private static int colorForType(String type) {
        return switch (type) {
            case "fade" -> 0xFF5AA9E6;
            case "show_text" -> 0xFFFFFFFF;
            case "play_sound" -> 0xFF7ED957;
            case "run_command" -> 0xFFB07BE6;
            case "shake_camera" -> 0xFFE6794B;
            case "set_time" -> 0xFFE6D24B;
            case "hide_hud" -> 0xFFB0B0B0;
            case "letterbox" -> 0xFF9AA0A6;
            case "spawn_particle", "particle_spawner" -> 0xFF5BE7C4;
            case "actionbar" -> 0xFFDDDDDD;
            case "freeze_entities" -> 0xFF4DD0E1;
            case "weather_set" -> 0xFF7FB3FF;
            case "impact_frame" -> 0xFFFF5252;
            case "fov_punch" -> 0xFFFFB74D;
            case "spawn_mob" -> 0xFF8D6E63;
            default -> 0xFFFFD27A;
        };
    }

    private boolean inTrackX(double x) {
        // All three range tests include both edges.
        return x >= trackLeft && x <= trackRight;
    }

    private boolean inRuler(double y) {
        return y >= rulerY() && y <= rulerY() + RULER_H;
    }

    private boolean inLanes(double y) {
        return y >= lanesTop() && y <= lanesBottom();
    }

    /**
     * Routes a press by priority: open menu, resize band, vertical then horizontal scrollbar,
     * widgets, right-button menu, middle-button pan, gutter, ruler, then lanes. Returning false
     * lets the press fall through.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // The menu closes after any press, inside or outside it, and the press goes no further.
        if (contextMenu != null) {
            contextMenu.mouseClicked(mx, my);
            contextMenu = null;
            return true;
        }
        if (button == 0 && mx >= panelX && mx <= panelX + panelW && my >= panelY - RESIZE_GRAB && my <= panelY + 2) {
            dragKind = DragKind.RESIZE;
            return true;
        }
        if (button == 0 && vScrollActive() && mx >= vScrollX() && mx <= vScrollX() + SB_THICK && my >= lanesTop() && my <= lanesBottom()) {
            int ty = vThumbY(), th = vThumbHeight();
            // A press on the thumb keeps its offset; elsewhere the thumb centres on the cursor, so
            // the view jumps there.
            scrollDragGrab = (my >= ty && my <= ty + th) ? my - ty : th / 2.0; // grab point, or center on jump-to
            dragKind = DragKind.SCROLLBAR_V;
            dragScrollV(my);
            return true;
        }
        if (button == 0 && hScrollActive() && my >= hScrollY() && my <= hScrollY() + SB_THICK && mx >= trackLeft && mx <= trackRight) {
            int tx = hThumbX(), tw = hThumbWidth();
            scrollDragGrab = (mx >= tx && mx <= tx + tw) ? mx - tx : tw / 2.0;
            dragKind = DragKind.SCROLLBAR_H;
            dragScrollH(mx);
            return true;
        }
        // Widgets are checked after the resize band and scrollbars, which lie outside the button
        // strip.
        if (super.m_6375_(mx, my, button)) {
            return true; // transport buttons
        }
        if (button == 1) {
            return openContextMenu(mx, my);
        }
        // Middle-button pan works anywhere in the track columns from the panel top down.
        if (button == 2 && inTrackX(mx) && my >= panelY) {
            dragKind = DragKind.PAN;
            return true;
        }

        // A gutter press on an actor lane either removes the actor through its box or selects it;
        // in the camera lane's gutter nothing happens.
        if (button == 0 && mx >= panelX && mx < trackLeft && inLanes(my)) {
            int lane = laneAt(my);
            CinematicActor actor = actorByLane(lane);
            if (actor != null) {
                int[] rb = removeBox(lane);
                if (mx >= rb[0] && mx <= rb[2] && my >= rb[1] && my <= rb[3]) {
                    removeActorLane(actor.id);
                } else {
                    selectActor(actor.id);
                }
                return true;
            }
        }

        if (button == 0 && inTrackX(mx)) {
            if (inRuler(my)) {
                // A press on the ruler starts a playhead drag and scrubs at once, so a single
                // click jumps to that spot.
                dragKind = DragKind.PLAYHEAD;
                scrubTo(mx);
                return true;
            }
            if (inLanes(my)) {
                return lanesClick(mx, my);
            }
        }
        return false;
    }

    /** Resolves a click Y within the lanes area to a single lane, or -1 if it falls in a gap. */
    private int laneAt(double my) {
        int h = laneHeight();
        for (int lane = 0; lane < laneCount(); lane++) {
            int top = laneTop(lane);
            if (my >= top && my <= top + h) {
                return lane;
            }
        }
        return -1;
    }

    /**
     * Tries, in order, a camera keyframe, a camera event, an actor trigger or keyframe, and
     * otherwise starts a marquee. Camera keyframe clicks record lane key 0 and event clicks key 1,
     * so the two kinds don't pair into a double click.
     */
    private boolean lanesClick(double mx, double my) {
        long now = Util.m_137550_();
        boolean ctrl = m_96637_(), shift = m_96638_();

        // Camera lane (lane 0).
        int kf = pickKeyframe(mx, my);
        int ev = kf < 0 ? pickEvent(mx, my) : -1;
        if (kf >= 0) {
            // A double click opens the editor; with ctrl or shift held the click only changes the
            // selection.
            if (!ctrl && !shift && isDoubleClick(0, kf, now)) {
                openKeyframeInspector(kf);
                return true;
            }
            recordClick(0, kf, now);
            if (ctrl) {
                // Set.remove returns false when the tick was absent, so the tick toggles; a
                // re-added tick moves to the end and becomes the one lastOf returns.
                if (!selKeyframes.remove(kf)) {
                    selKeyframes.add(kf);
                }
                syncCachePrimary();
                return true;
            }
            if (shift) {
                rangeSelectKeyframes(kf);
                syncCachePrimary();
                return true;
            }
            // A plain click on an already selected keyframe keeps the whole group, so it can be
            // dragged together.
            if (!selKeyframes.contains(kf)) {
                selKeyframes.clear();
                selEvents.clear();
                selKeyframes.add(kf);
            }
            selectKeyframe(kf);
            // A drag is armed, but history is pushed only once something moves.
            dragKind = DragKind.KEYFRAME;
            dragTick = kf;
            dragPushed = false;
            return true;
        }
        if (ev >= 0) {
            if (!ctrl && !shift && isDoubleClick(1, ev, now)) {
                openEventInspector(ev);
                return true;
            }
            recordClick(1, ev, now);
            if (ctrl) {
                if (!selEvents.remove(ev)) {
                    selEvents.add(ev);
                }
                syncCachePrimary();
                return true;
            }
            if (shift) {
                rangeSelectEvents(ev);
                syncCachePrimary();
                return true;
            }
            if (!selEvents.contains(ev)) {
                selKeyframes.clear();
                selEvents.clear();
                selEvents.add(ev);
            }
            selectEvent(ev);
            dragKind = DragKind.EVENT;
            dragTick = ev;
            dragPushed = false;
            return true;
        }

        // Actor lanes: keyframes in the upper row, action triggers in the lower row.
        int lane = laneAt(my);
        CinematicActor actor = actorByLane(lane);
        if (actor != null) {
            if (inActionZone(lane, my)) { // lower row: action triggers
                int at = nearestActorActionTick(actor, mx);
                ActorTrigger trig = at >= 0 ? actionAt(actor, at) : null;
                if (trig != null) {
                    // Actor-lane clicks ignore ctrl and shift; an actor selection is always
                    // single.
                    if (isDoubleClick(lane, at, now)) {
                        openActorActionInspector(actor, trig);
                        return true;
                    }
                    recordClick(lane, at, now);
                    selectActorAction(actor.id, at);
                    dragKind = DragKind.ACTOR_ACTION;
                    dragActorId = actor.id;
                    dragAction = trig;
                    dragTick = at;
                    dragPushed = false;
                    return true;
                }
                selectActor(actor.id); // empty action-row space: just select the actor
                return true;
            }
            int akf = nearestActorMarkerTick(actor, mx);
            if (akf >= 0) {
                if (isDoubleClick(lane, akf, now)) {
                    openActorKeyframeInspector(actor, akf);
                    return true;
                }
                recordClick(lane, akf, now);
                // Camera selection and actor selection are mutually exclusive.
                selKeyframes.clear();
                selEvents.clear();
                // Also clears the cache's camera keyframe and event fields.
                clearSelection();
                CameraAnimIdeCache.setSelectedActorId(actor.id);
                CameraAnimIdeCache.setSelectedActorKeyframeTick(akf);
                dragKind = DragKind.ACTOR_KEYFRAME;
                dragActorId = actor.id;
                dragTick = akf;
                dragPushed = false;
                return true;
            }
            selectActor(actor.id); // empty actor lane: select (and deselect camera)
            return true;
        }

        // Empty space: start a marquee (ctrl/shift keep the current selection).
        if (!ctrl && !shift) {
            clearAllSelection();
        }
        marqueeX1 = marqueeX0 = mx;
        marqueeY1 = marqueeY0 = my;
        dragKind = DragKind.MARQUEE;
        return true;
    }

    /** Nearest visible actor keyframe tick near the cursor, or -1. */
    private int nearestActorMarkerTick(CinematicActor actor, double mx) {
        // Finds the nearest visible keyframe strictly within 6 px of the cursor; on a tie the
        // first in iteration order wins.
        int best = -1;
        double bestD = 6.0;
        for (Map.Entry<Integer, ActorKeyframe> entry : actor.track.getKeyframes().entrySet()) {
            int tick = entry.getKey();
            int x = tickToX(tick);
            if (x < trackLeft || x > trackRight) {
                continue;
            }
            double d = Math.abs(mx - x);
            if (d < bestD) {
                bestD = d;
                best = tick;
            }
        }
        return best;
    }

    /** The lower half of an actor lane is its action row. */
    private boolean inActionZone(int lane, double my) {
        // Only the lower bound is tested; laneAt has already limited y to this lane's block.
        return my >= dividerY(lane);
    }

    /** Nearest visible action trigger tick near the cursor, or -1. */
    private int nearestActorActionTick(CinematicActor actor, double mx) {
        int best = -1;
        double bestD = 6.0;
        for (ActorTrigger t : actor.triggers) {
            int x = tickToX(t.tick());
            if (x < trackLeft || x > trackRight) {
                continue;
            }
            double d = Math.abs(mx - x);
            if (d < bestD) {
                bestD = d;
                best = t.tick();
            }
        }
        return best;
    }

    /** Trigger on this actor at exactly this tick, or null. */
    @Nullable
    private ActorTrigger actionAt(CinematicActor actor, int tick) {
        // Returns the first trigger at that tick.
        for (ActorTrigger t : actor.triggers) {
            if (t.tick() == tick) {
                return t;
            }
        }
        return null;
    }

    /** Opens the action edit screen for an existing trigger. */
    private void openActorActionInspector(CinematicActor actor, ActorTrigger trig) {
        // The selection is written first so the timeline and the edit screen agree on the selected
        // trigger; this screen is passed as the parent.
        CameraAnimIdeCache.setSelectedActorId(actor.id);
        CameraAnimIdeCache.setSelectedActorActionTick(trig.tick());
        f_96541_.m_91152_(new ActorActionScreen(this, actor, trig, trig.tick()));
    }

    /** New action at the right-clicked tick. */
    private void addActorActionHere(CinematicActor actor, int tick) {
        CameraAnimIdeCache.setSelectedActorId(actor.id);
        // A null trigger asks the screen to create a new one at the tick.
        f_96541_.m_91152_(new ActorActionScreen(this, actor, null, tick));
    }

    /** Duplicates a trigger one tick after the original. */
    private void duplicateActorAction(CinematicActor actor, ActorTrigger trig) {
        EditHistory.push();
        // The copy lands exactly one tick later: a trigger at 40 is copied to 41.
        actor.triggers.add(new ActorTrigger(trig.tick() + 1, trig.type(), trig.arg()));
        CameraAnimIdeCache.bumpActorsVersion();
    }

    private void deleteActorAction(CinematicActor actor, ActorTrigger trig) {
        EditHistory.push();
        actor.triggers.remove(trig);
        if (actor.id.equals(CameraAnimIdeCache.getSelectedActorId())
                && CameraAnimIdeCache.getSelectedActorActionTick() == trig.tick()) {
            CameraAnimIdeCache.setSelectedActorActionTick(-1);
        }
        CameraAnimIdeCache.bumpActorsVersion(); // direct trigger edits need an explicit version bump
    }

    private void openActorKeyframeInspector(CinematicActor actor, int tick) {
        // Does nothing when there is no keyframe at the tick.
        ActorKeyframe kf = actor.track.getPoint(tick);
        if (kf == null) {
            return;
        }
        CameraAnimIdeCache.setSelectedActorId(actor.id);
        CameraAnimIdeCache.setSelectedActorKeyframeTick(tick);
        f_96541_.m_91152_(new ActorKeyframeScreen(this, kf, actor));
    }

    private int pickKeyframe(double mx, double my) {
        // Camera keyframes live in the upper row of the camera lane.
        if (my < laneTop(0) || my >= dividerY(0)) {
            return -1;
        }
        return nearestMarkerTick(mx, true);
    }

    private int pickEvent(double mx, double my) {
        // Camera events live in the lower row of the camera lane.
        if (my < dividerY(0) || my > laneTop(0) + laneHeight()) {
            return -1;
        }
        return nearestMarkerTick(mx, false);
    }

    /**
     * Nearest visible keyframe or event point strictly within 6 px of the cursor, or -1; ties keep
     * the first in iteration order.
     */
    private int nearestMarkerTick(double mx, boolean keyframes) {
        int best = -1;
        double bestD = 6.0;
        if (keyframes) {
            for (var entry : CameraAnimIdeCache.getPath().getEntries()) {
                int tick = entry.getIntKey();
                int x = tickToX(tick);
                if (x < trackLeft || x > trackRight) {
                    continue;
                }
                double d = Math.abs(mx - x);
                if (d < bestD) {
                    bestD = d;
                    best = tick;
                }
            }
        } else {
            for (CutsceneEventPoint point : CameraAnimIdeCache.getPath().getEventPoints()) {
                int tick = point.getTick();
                int x = tickToX(tick);
                if (x < trackLeft || x > trackRight) {
                    continue;
                }
                double d = Math.abs(mx - x);
                if (d < bestD) {
                    bestD = d;
                    best = tick;
                }
            }
        }
        return best;
    }

    private boolean isDoubleClick(int lane, int tick, long now) {
        // Two clicks count as a double click within 250 ms on the same lane key and tick.
        return now - lastClickTime < 250L && lastClickLane == lane && lastClickTick == tick;
    }

    private void recordClick(int lane, int tick, long now) {
        lastClickTime = now;
        lastClickLane = lane;
        lastClickTick = tick;
    }

    private void selectKeyframe(int tick) {
        CameraAnimIdeCache.getSelectedPoint().setSelected(tick);
    }

    private void selectEvent(int tick) {
        CameraAnimIdeCache.setSelectedEventTick(tick);
    }

    /**
     * Clears the cache's camera keyframe and event selection.
     */
    private void clearSelection() {
        CameraAnimIdeCache.getSelectedPoint().reset();
        CameraAnimIdeCache.setSelectedEventTick(-1);
    }

    private void clearAllSelection() {
        selKeyframes.clear();
        selEvents.clear();
        clearSelection();
    }

    /**
     * Mirrors the (cross-type) selection back into the cache's single fields so the editors stay in
     * sync. This prefers the last keyframe, else the last event.
     */
    private void syncCachePrimary() {
        // When keyframes are selected, only the keyframe field is written and the event field
        // keeps its value; an empty selection clears both.
        if (!selKeyframes.isEmpty()) {
            CameraAnimIdeCache.getSelectedPoint().setSelected(lastOf(selKeyframes));
        } else if (!selEvents.isEmpty()) {
            CameraAnimIdeCache.setSelectedEventTick(lastOf(selEvents));
        } else {
            clearSelection();
        }
    }

    /**
     * Returns the last tick iterated, which for the LinkedHashSet is the most recently inserted;
     * {10, 30, 20} gives 20. An empty set gives -1.
     */
    private static int lastOf(Set<Integer> set) {
        int v = -1;
        for (int i : set) {
            v = i;
        }
        return v;
    }

    private void openKeyframeInspector(int tick) {
        selectKeyframe(tick);
        f_96541_.m_91152_(new PointSettingScreen(this));
    }

    /**
     * Opens the event editor for the point at a tick, creating the point if needed.
     */
    private void openEventInspector(int tick) {
        // Creating the point here is how "Add event here" makes a new, empty event point before
        // the editor opens.
        CameraAnimIdeCache.getPath().getOrCreateEventPoint(tick);
        selectEvent(tick);
        f_96541_.m_91152_(new PathEventScreen(tick, this));
    }

    /**
     * Selects every keyframe between the last-selected keyframe tick and the clicked one (inclusive).
     */
    private void rangeSelectKeyframes(int kf) {
        // The anchor is the last selected keyframe: anchor 10 and a click on 40 add every keyframe
        // from 10 through 40 and keep earlier picks.
        int anchor = selKeyframes.isEmpty() ? kf : lastOf(selKeyframes);
        int lo = Math.min(anchor, kf);
        int hi = Math.max(anchor, kf);
        for (var entry : CameraAnimIdeCache.getPath().getEntries()) {
            int t = entry.getIntKey();
            if (t >= lo && t <= hi) {
                selKeyframes.add(t);
            }
        }
    }

    /**
     * Selects every event point between the last-selected event tick and the clicked one (inclusive).
     */
    private void rangeSelectEvents(int ev) {
        int anchor = selEvents.isEmpty() ? ev : lastOf(selEvents);
        int lo = Math.min(anchor, ev);
        int hi = Math.max(anchor, ev);
        for (CutsceneEventPoint point : CameraAnimIdeCache.getPath().getEventPoints()) {
            int t = point.getTick();
            if (t >= lo && t <= hi) {
                selEvents.add(t);
            }
        }
    }

    /**
     * Pauses and moves the display time to the cursor, snapped if enabled and clamped to [0,
     * pathLength]; an empty path pins it at 0.
     */
    private void scrubTo(double mx) {
        PreviewAnimator.INSTANCE.pause();
        float len = pathLength();
        float rawF = (float) (scrollTick + (mx - trackLeft) / pxPerTick);
        float tf = snap ? snapScrub(mx, rawF) : rawF;
        if (!snap) {
            snapLineTick = -1;
        }
        PreviewAnimator.INSTANCE.setScrubTime(Mth.m_14036_(tf, 0F, len));
        reconstruct();
    }

    /**
     * Snaps the playhead to the start, the path end, the nearest whole second, a camera keyframe or
     * an event point when one is within pixel range; otherwise rounds to 2.5-tick steps.
     */
    private float snapScrub(double mx, float rawF) {
        // Picks the anchor strictly closest in pixels, within 3.5 px, from: start, path end, the
        // nearest whole second, every keyframe and every event. For example, rawF 27 gives
        // nearestSec round(1.35) * 20 = 20.
        int best = -1;
        double bestPx = SCRUB_SNAP + 1;
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        int len = pathLength();
        int nearestSec = Math.round(rawF / TPS) * TPS;
        int[] anchors = {0, len, nearestSec};
        for (int cand : anchors) {
            double px = Math.abs(tickToX(cand) - mx);
            if (px < bestPx) {
                bestPx = px;
                best = cand;
            }
        }
        for (var entry : path.getEntries()) {
            int tick = entry.getIntKey();
            double px = Math.abs(tickToX(tick) - mx);
            if (px < bestPx) {
                bestPx = px;
                best = tick;
            }
        }
        for (CutsceneEventPoint point : path.getEventPoints()) {
            int tick = point.getTick();
            double px = Math.abs(tickToX(tick) - mx);
            if (px < bestPx) {
                bestPx = px;
                best = tick;
            }
        }
        if (best >= 0) {
            snapLineTick = best;
            return best;
        }
        snapLineTick = -1;
        // With no anchor near, 7.3 becomes round(2.92) * 2.5 = 7.5.
        return Math.round(rawF / SCRUB_SNAP) * SCRUB_SNAP;
    }

    /**
     * Snapped integer tick for point drags. With excludeSelected the playhead is an extra anchor
     * and the selected points are skipped, so a moving group cannot snap onto itself.
     */
    private int snapTick(double mx, boolean excludeSelected) {
        int raw = xToTick(mx);
        if (!snap) {
            snapLineTick = -1;
            return raw;
        }
        int best = -1;
        double bestPx = SNAP_PX + 0.5;
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        int len = pathLength();
        int nearestSec = Math.round(raw / (float) TPS) * TPS;
        int[] anchors = excludeSelected
                ? new int[]{0, len, nearestSec, PreviewAnimator.INSTANCE.getTime()}
                : new int[]{0, len, nearestSec};
        for (int cand : anchors) {
            double px = Math.abs(tickToX(cand) - mx);
            if (px < bestPx) {
                bestPx = px;
                best = cand;
            }
        }
        for (var entry : path.getEntries()) {
            int tick = entry.getIntKey();
            if (excludeSelected && selKeyframes.contains(tick)) {
                continue;
            }
            double px = Math.abs(tickToX(tick) - mx);
            if (px < bestPx) {
                bestPx = px;
                best = tick;
            }
        }
        for (CutsceneEventPoint point : path.getEventPoints()) {
            int tick = point.getTick();
            if (excludeSelected && selEvents.contains(tick)) {
                continue;
            }
            double px = Math.abs(tickToX(tick) - mx);
            if (px < bestPx) {
                bestPx = px;
                best = tick;
            }
        }
        if (best < 0) {
            snapLineTick = -1;
            // With no anchor near, raw 13 becomes round(2.6) * 5 = 15.
            return Math.round(raw / STEP_TICKS) * (int) STEP_TICKS;
        }
        snapLineTick = best;
        return best;
    }

    /**
     * Pushes undo once per drag, just before the first change.
     */
    private void pushDragHistory() {
        if (!dragPushed) {
            EditHistory.push();
            dragPushed = true;
        }
    }

    /**
     * Moves the whole selection with the grabbed point, which follows the cursor's snapped tick
     * (dragTick is its current tick). The others keep their relative spacing, and the delta is
     * clamped so nothing goes below 0 or onto an unselected occupied tick.
     */
    private void moveGroupDrag(double mx) {
        // Snapped targets below 0 are lifted to 0 before the offset is taken.
        int delta = Math.max(0, snapTick(mx, true)) - dragTick;
        if (delta == 0) {
            return;
        }
        // The offset shrinks until the whole group fits; zero means the move is blocked.
        delta = clampGroupDelta(delta);
        if (delta == 0) {
            return;
        }
        pushDragHistory();
        applyGroupDelta(delta);
        dragTick += delta;
    }

    /**
     * A trigger is moved by replacing it: the old object is removed and a new one with the target
     * tick is added.
     */
    private void moveActorActionDrag(double mx) {
        CinematicActor actor = actorById(dragActorId);
        if (actor == null || dragAction == null) {
            return;
        }
        int target = Math.max(0, snapTick(mx, true));
        if (target == dragAction.tick()) {
            return;
        }
        pushDragHistory();
        // Remove the grabbed trigger before re-adding it at the new tick.
        actor.triggers.remove(dragAction);
        ActorTrigger moved = new ActorTrigger(target, dragAction.type(), dragAction.arg());
        actor.triggers.add(moved);
        // The reference is updated so the next drag step removes the trigger just added.
        dragAction = moved;
        dragTick = target;
        CameraAnimIdeCache.setSelectedActorActionTick(target);
        // The actors version is bumped once the drag is released.
    }

    /**
     * Moves one actor keyframe; targets already holding a keyframe are refused, so the point waits
     * where it is until a free tick is reached.
     */
    private void moveActorKeyframeDrag(double mx) {
        CinematicActor actor = actorById(dragActorId);
        if (actor == null) {
            return;
        }
        int target = Math.max(0, snapTick(mx, true));
        if (target == dragTick) {
            return;
        }
        if (actor.track.getPoint(target) != null) {
            return; // never overwrite another keyframe
        }
        pushDragHistory();
        actor.track.setTime(dragTick, target);
        dragTick = target;
        CameraAnimIdeCache.setSelectedActorKeyframeTick(target);
    }

    /**
     * Walks the offset one tick toward zero until valid. Selected {10, 20} with an unselected
     * keyframe at 25: +5 fails, +4 passes, giving {14, 24}.
     */
    private int clampGroupDelta(int delta) {
        int step = Integer.signum(delta);
        int d = delta;
        while (d != 0 && !validGroupDelta(d)) {
            d -= step;
        }
        return d;
    }

    /**
     * Valid when no moved point goes below 0 or lands on an occupied tick outside the selection;
     * ticks that other selected points are vacating count as free.
     */
    private boolean validGroupDelta(int delta) {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        for (int k : selKeyframes) {
            int nk = k + delta;
            if (nk < 0) {
                return false;
            }
            if (!selKeyframes.contains(nk) && path.getPoint(nk) != null) {
                return false;
            }
        }
        for (int e : selEvents) {
            int ne = e + delta;
            if (ne < 0) {
                return false;
            }
            if (!selEvents.contains(ne) && path.getEventPoint(ne) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the points farthest in the direction of travel first. Keyframes {10, 12} with +2 move
     * 12 to 14 before 10 to 12, so no point is moved onto a tick still held by a selected point.
     */
    private void applyGroupDelta(int delta) {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        List<Integer> ks = new ArrayList<>(selKeyframes);
        if (delta > 0) {
            ks.sort(Collections.reverseOrder());
        } else {
            Collections.sort(ks);
        }
        for (int k : ks) {
            path.setTime(k, k + delta);
        }
        List<Integer> es = new ArrayList<>(selEvents);
        if (delta > 0) {
            es.sort(Collections.reverseOrder());
        } else {
            Collections.sort(es);
        }
        for (int e : es) {
            CutsceneEventPoint point = path.getEventPoint(e);
            if (point == null) {
                continue;
            }
            // An event point is re-keyed by removing it, changing its tick and putting it back.
            path.removeEventPoint(e);
            point.setTick(e + delta);
            path.putEventPoint(point);
        }
        // The sets are rebuilt in their old order, so lastOf still names the same point after the
        // shift.
        List<Integer> nks = new ArrayList<>();
        for (int k : selKeyframes) {
            nks.add(k + delta);
        }
        selKeyframes.clear();
        selKeyframes.addAll(nks);
        List<Integer> nes = new ArrayList<>();
        for (int e : selEvents) {
            nes.add(e + delta);
        }
        selEvents.clear();
        selEvents.addAll(nes);
        syncCachePrimary();
    }

    /**
     * Applies one drag step for the active DragKind; with no gesture active, the event goes to the
     * superclass.
     */
    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        switch (dragKind) {
            case PLAYHEAD -> scrubTo(mx);
            case PAN -> {
                // Converts pixels to ticks: dragging 12 px right at 6 px/tick moves the view 2
                // ticks earlier.
                scrollTick -= (float) (dx / pxPerTick);
                clampScroll();
            }
            case KEYFRAME, EVENT -> moveGroupDrag(mx);
            case ACTOR_KEYFRAME -> moveActorKeyframeDrag(mx);
            case ACTOR_ACTION -> moveActorActionDrag(mx);
            case MARQUEE -> {
                marqueeX1 = mx;
                marqueeY1 = my;
            }
            case SCROLLBAR_V -> dragScrollV(my);
            case SCROLLBAR_H -> dragScrollH(mx);
            case RESIZE -> {
                // The top edge follows the cursor: height 240 and y = 80 give 240 - 6 - 80 = 154,
                // within [112, height - 40].
                panelH = Mth.m_14045_((int) (f_96544_ - MARGIN - my), MIN_PANEL_H, f_96544_ - 40);
                relayout();
                repositionTransport();
            }
            default -> {
                return super.m_7979_(mx, my, button, dx, dy);
            }
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // A marquee ends by merging its contents into the selection.
        if (dragKind == DragKind.MARQUEE) {
            finalizeMarquee();
            dragKind = DragKind.NONE;
            return true;
        }
        if (dragKind != DragKind.NONE) {
            DragKind kind = dragKind;
            dragKind = DragKind.NONE;
            // Clears the drag targets so a later gesture cannot reuse a stale actor or trigger.
            dragActorId = null;
            dragAction = null;
            if (kind == DragKind.KEYFRAME || kind == DragKind.EVENT) {
                reconstruct();
            }
            if (kind == DragKind.ACTOR_ACTION) {
                CameraAnimIdeCache.bumpActorsVersion(); // triggers were moved without a bump during the drag
            }
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    /**
     * Wheel input over the panel: ctrl or the gutter scroll lanes, shift pans, and the plain wheel
     * zooms; above the panel it goes to the superclass.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (my < panelY) {
            return super.m_6050_(mx, my, delta);
        }
        // Ctrl+wheel or wheel over the gutter scrolls the lanes vertically; shift+wheel pans the
        // x-axis; the plain wheel zooms around the tick under the cursor.
        if (m_96637_() || mx < trackLeft) {
            // One notch scrolls one lane pitch, 27 px.
            scrollLaneY -= (float) (delta * (LANE_H + LANE_GAP));
            clampScroll();
            return true;
        }
        if (m_96638_()) {
            // One notch pans 20 px worth of ticks but at least one tick: 3.33 ticks at 6 px/tick,
            // 1 tick at 40.
            scrollTick -= (float) (delta * Math.max(1.0F, TPS / pxPerTick));
            clampScroll();
            return true;
        }
        int tickUnder = xToTick(mx);
        float factor = delta > 0 ? 1.15F : (1F / 1.15F);
        pxPerTick = Mth.m_14036_(pxPerTick * factor, MIN_PX_PER_TICK, MAX_PX_PER_TICK);
        // Keeps tickUnder under the cursor: tick 15 at x = 94 with zoom 6 to 6.9 gives scrollTick
        // = 15 - 30/6.9 ≈ 10.65. Because xToTick rounds, the anchor can shift by up to half a
        // tick.
        scrollTick = tickUnder - (float) (mx - trackLeft) / pxPerTick;
        clampScroll();
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Delete and Backspace both delete the selection.
        if (keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            deleteSelection();
            return true;
        }
        // The opener key closes the timeline.
        if (ModKeyMapping.OPEN_TIMELINE.get().m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        if (ModKeyMapping.POINT_SETTING.get().m_90832_(keyCode, scanCode)) {
            openEditorForSelection();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            togglePlay();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Opens the editor for whatever is selected: an actor's action, keyframe or definition, else the
     * last selected camera keyframe or event. With nothing selected, nothing happens.
     */
    private void openEditorForSelection() {
        // An actor selection takes priority over camera selection; for an actor, a selected
        // trigger comes first, then a keyframe, else the definition editor.
        String aid = CameraAnimIdeCache.getSelectedActorId();
        if (aid != null) {
            CinematicActor a = actorById(aid);
            if (a != null) {
                int actionTick = CameraAnimIdeCache.getSelectedActorActionTick();
                ActorTrigger trig = actionTick >= 0 ? actionAt(a, actionTick) : null;
                if (trig != null) {
                    openActorActionInspector(a, trig);
                    return;
                }
                int tick = CameraAnimIdeCache.getSelectedActorKeyframeTick();
                if (tick >= 0 && a.track.getPoint(tick) != null) {
                    openActorKeyframeInspector(a, tick);
                } else {
                    openActorDefinition(a);
                }
                return;
            }
        }
        if (!selKeyframes.isEmpty()) {
            openKeyframeInspector(lastOf(selKeyframes));
        } else if (!selEvents.isEmpty()) {
            openEventInspector(lastOf(selEvents));
        }
    }

    /**
     * Adds camera keyframes and events inside the box to the selection; rows are tested against
     * the same bands as clicks.
     */
    private void finalizeMarquee() {
        int x0 = (int) Math.min(marqueeX0, marqueeX1), x1 = (int) Math.max(marqueeX0, marqueeX1);
        int y0 = (int) Math.min(marqueeY0, marqueeY1), y1 = (int) Math.max(marqueeY0, marqueeY1);
        // The box's x edges become rounded ticks, so a marker counts when its tick lies between
        // them.
        int t0 = xToTick(x0), t1 = xToTick(x1);
        if (t0 > t1) {
            int tmp = t0;
            t0 = t1;
            t1 = tmp;
        }
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        // Only the camera lane can be marqueed; keyframes live in the upper row, events in the lower
        // row, mirroring the click bands.
        if (y1 >= laneTop(0) && y0 <= dividerY(0)) {
            for (var entry : path.getEntries()) {
                int t = entry.getIntKey();
                if (t >= t0 && t <= t1) {
                    selKeyframes.add(t);
                }
            }
        }
        if (y1 >= dividerY(0) && y0 <= laneTop(0) + laneHeight()) {
            for (CutsceneEventPoint point : path.getEventPoints()) {
                int t = point.getTick();
                if (t >= t0 && t <= t1) {
                    selEvents.add(t);
                }
            }
        }
        syncCachePrimary();
    }

    /**
     * A selected actor trigger is deleted on its own and returns; otherwise every selected camera
     * keyframe and event is removed under one undo entry.
     */
    private void deleteSelection() {
        // A selected action trigger (its own selection field) deletes on its own, without
        // touching any camera selection that may also exist.
        String aid = CameraAnimIdeCache.getSelectedActorId();
        int actionTick = CameraAnimIdeCache.getSelectedActorActionTick();
        if (aid != null && actionTick >= 0) {
            CinematicActor actor = actorById(aid);
            ActorTrigger trig = actor != null ? actionAt(actor, actionTick) : null;
            if (trig != null) {
                deleteActorAction(actor, trig);
                return;
            }
        }
        // Pushed even when both sets are empty.
        EditHistory.push();
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        for (int k : selKeyframes) {
            path.remove(k);
        }
        for (int e : selEvents) {
            path.removeEventPoint(e);
        }
        selKeyframes.clear();
        selEvents.clear();
        clearSelection();
        reconstruct();
    }

    /**
     * Builds a menu for what lies under the cursor: a camera keyframe or event, an add entry in a
     * camera row, or actor entries in the gutter, action row or keyframe row. With nothing to
     * offer it returns false.
     */
    private boolean openContextMenu(double mx, double my) {
        if (!inLanes(my) || mx < panelX || mx > trackRight) {
            return false;
        }
        boolean inTrack = inTrackX(mx);
        int kf = inTrack ? pickKeyframe(mx, my) : -1;
        int ev = (kf < 0 && inTrack) ? pickEvent(mx, my) : -1;
        // New items go at the cursor's tick, floored at 0.
        int tick = Math.max(0, xToTick(mx));
        List<MenuEntry> entries = new ArrayList<>();
        if (kf >= 0) {
            final int tk = kf;
            entries.add(new MenuEntry(Component.m_237113_("Edit"), () -> openKeyframeInspector(tk)));
            entries.add(new MenuEntry(Component.m_237113_("Duplicate"), () -> duplicateKeyframe(tk)));
            entries.add(new MenuEntry(Component.m_237113_("Move (fly + Enter)"), () -> startKeyframeMove(tk)));
            // Deletes just this keyframe under its own undo entry, leaving the rest of the
            // selection.
            entries.add(new MenuEntry(Component.m_237113_("Delete"), () -> {
                EditHistory.push();
                CameraAnimIdeCache.getPath().remove(tk);
                selKeyframes.remove(tk);
                clearSelection();
                reconstruct();
            }));
        } else if (ev >= 0) {
            final int tk = ev;
            entries.add(new MenuEntry(Component.m_237113_("Edit"), () -> openEventInspector(tk)));
            entries.add(new MenuEntry(Component.m_237113_("Duplicate"), () -> duplicateEvent(tk)));
            entries.add(new MenuEntry(Component.m_237113_("Delete"), () -> {
                EditHistory.push();
                CameraAnimIdeCache.getPath().removeEventPoint(tk);
                selEvents.remove(tk);
                clearSelection();
                reconstruct();
            }));
        } else {
            // Empty area: only the camera track (lane 0) gets the camera add entries; actor lanes
            // offer actor entries.
            if (inTrack && my >= laneTop(0) && my < dividerY(0)) { // camera upper row: keyframe add target
                entries.add(new MenuEntry(Component.m_237113_("Add keyframe here"), () -> addKeyframeHere(tick)));
            } else if (inTrack && my >= dividerY(0) && my <= laneTop(0) + laneHeight()) { // camera lower row: event add target
                entries.add(new MenuEntry(Component.m_237113_("Add event here"), () -> openEventInspector(tick)));
            } else {
                int lane = laneAt(my);
                CinematicActor actor = actorByLane(lane);
                if (actor != null) {
                    if (mx < trackLeft) { // gutter: the actor itself
                        entries.add(new MenuEntry(Component.m_237113_("Edit actor"), () -> openActorDefinition(actor)));
                        entries.add(new MenuEntry(Component.m_237113_("Duplicate actor"), () -> duplicateActor(actor)));
                    } else if (inActionZone(lane, my)) { // lower row: action triggers
                        int at = nearestActorActionTick(actor, mx);
                        ActorTrigger trig = at >= 0 ? actionAt(actor, at) : null;
                        if (trig != null) {
                            entries.add(new MenuEntry(Component.m_237113_("Edit action"), () -> openActorActionInspector(actor, trig)));
                            entries.add(new MenuEntry(Component.m_237113_("Duplicate action"), () -> duplicateActorAction(actor, trig)));
                            entries.add(new MenuEntry(Component.m_237113_("Delete action"), () -> deleteActorAction(actor, trig)));
                        } else {
                            entries.add(new MenuEntry(Component.m_237113_("Add action here"), () -> addActorActionHere(actor, tick)));
                        }
                    } else {
                        int akf = nearestActorMarkerTick(actor, mx);
                        if (akf >= 0) {
                            final int tk = akf;
                            entries.add(new MenuEntry(Component.m_237113_("Edit"), () -> openActorKeyframeInspector(actor, tk)));
                            entries.add(new MenuEntry(Component.m_237113_("Duplicate"), () -> duplicateActorKeyframe(actor, tk)));
                            entries.add(new MenuEntry(Component.m_237113_("Delete"), () -> {
                                // Deletion clears the cache's keyframe tick only when it pointed
                                // at this actor's removed keyframe.
                                EditHistory.push();
                                actor.track.remove(tk);
                                if (actor.id.equals(CameraAnimIdeCache.getSelectedActorId())
                                        && CameraAnimIdeCache.getSelectedActorKeyframeTick() == tk) {
                                    CameraAnimIdeCache.setSelectedActorKeyframeTick(-1);
                                }
                            }));
                        } else {
                            entries.add(new MenuEntry(Component.m_237113_("Add keyframe here"), () -> addActorKeyframeHere(actor, tick)));
                        }
                    }
                }
            }
        }
        if (entries.isEmpty()) {
            return false;
        }
        // The menu opens at the cursor; ContextMenu shifts it to fit on screen.
        contextMenu = new ContextMenu((int) mx, (int) my, entries);
        return true;
    }

    /**
     * Copies to the first free tick after the source: with keyframes at 10, 11 and 12, duplicating
     * 10 gives 13. The copy becomes the only selection.
     */
    private void duplicateKeyframe(int tick) {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        CameraKeyframe src = path.getPoint(tick);
        if (src == null) {
            return;
        }
        EditHistory.push();
        int t = tick + 1;
        while (path.getPoint(t) != null) {
            t++;
        }
        path.add(t, src.copy());
        selKeyframes.clear();
        selEvents.clear();
        selKeyframes.add(t);
        selectKeyframe(t);
        reconstruct();
    }

    /**
     * Copies every event into the first free tick after the source, rebuilt with the new tick.
     */
    private void duplicateEvent(int tick) {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        CutsceneEventPoint src = path.getEventPoint(tick);
        if (src == null) {
            return;
        }
        EditHistory.push();
        int t = tick + 1;
        while (path.getEventPoint(t) != null) {
            t++;
        }
        CutsceneEventPoint dst = path.getOrCreateEventPoint(t);
        for (CutsceneEvent e : src.getEvents()) {
            dst.addEvent(new CutsceneEvent(t, e.type(), e.payload()));
        }
        selKeyframes.clear();
        selEvents.clear();
        selEvents.add(t);
        selectEvent(t);
        reconstruct();
    }

    /**
     * Same first-free-tick rule as duplicateKeyframe, within this actor's track.
     */
    private void duplicateActorKeyframe(CinematicActor actor, int tick) {
        ActorKeyframe src = actor.track.getPoint(tick);
        if (src == null) {
            return;
        }
        EditHistory.push();
        int t = tick + 1;
        while (actor.track.getPoint(t) != null) {
            t++;
        }
        actor.track.add(t, src.copy());
        CameraAnimIdeCache.setSelectedActorId(actor.id);
        CameraAnimIdeCache.setSelectedActorKeyframeTick(t);
    }

    /**
     * Duplicates a whole actor (via an NBT round trip) with a fresh, unique id and appends it as a
     * new lane.
     */
    private void duplicateActor(CinematicActor actor) {
        // The copy keeps the source's data; only its id and name change before it is added.
        EditHistory.push();
        CinematicActor copy = CinematicActor.fromNBT(actor.toNBT());
        copy.id = uniqueActorId(actor.id);
        // A named actor becomes "<name> copy"; an unnamed one is named by its new id.
        copy.name = (actor.name == null || actor.name.isEmpty()) ? copy.id : actor.name + " copy";
        CameraAnimIdeCache.addActor(copy);
        selectActor(copy.id);
    }

    /**
     * Tries base_copy, then base_copy1, base_copy2 and so on until no actor has the id.
     */
    private String uniqueActorId(String base) {
        String id = base + "_copy";
        int n = 1;
        while (actorById(id) != null) {
            id = base + "_copy" + (n++);
        }
        return id;
    }

    /**
     * Does nothing, and pushes no history, when the tick already holds a keyframe.
     */
    private void addKeyframeHere(int tick) {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        if (path.getPoint(tick) != null) {
            return;
        }
        EditHistory.push();
        // Copies the nearest keyframe's pose; only with an empty path does it build one from the
        // current camera and the client's options.
        CameraKeyframe src = nearestKeyframe(tick);
        CameraKeyframe kf;
        if (src != null) {
            kf = src.copy();
        } else {
            Camera cam = f_96541_.f_91063_.m_109153_();
            kf = new CameraKeyframe(
                    cam.m_90583_().m_252839_(),
                    new Vector3f(Mth.m_14177_(cam.m_90589_()), Mth.m_14177_(cam.m_90590_()), 0.0F),
                    f_96541_.f_91066_.m_231837_().m_231551_(),
                    PathInterpolator.LINEAR);
        }
        path.add(tick, kf);
        selKeyframes.clear();
        selEvents.clear();
        selKeyframes.add(tick);
        selectKeyframe(tick);
    }

    /**
     * Selects the keyframe, puts the local player at its pose, then closes the timeline.
     */
    private void startKeyframeMove(int tick) {
        CameraKeyframe kf = CameraAnimIdeCache.getPath().getPoint(tick);
        if (kf == null) {
            return;
        }
        selectKeyframe(tick);
        LocalPlayer p = f_96541_.f_91074_;
        if (p != null) {
            Vector3f pos = kf.getPos();
            Vector3f rot = kf.getRot();
            p.m_7678_(pos.x, pos.y - p.m_20192_(), pos.z, rot.y, rot.x);
            p.m_5616_(rot.y);
            p.m_20334_(0, 0, 0);
        }
        m_7379_();
    }

    /**
     * The closest keyframe by tick distance; ties keep the earlier entry in iteration order.
     * Returns null for an empty path.
     */
    private CameraKeyframe nearestKeyframe(int tick) {
        CameraKeyframe best = null;
        int bestD = Integer.MAX_VALUE;
        for (var entry : CameraAnimIdeCache.getPath().getEntries()) {
            int d = Math.abs(entry.getIntKey() - tick);
            if (d < bestD) {
                bestD = d;
                best = entry.getValue();
            }
        }
        return best;
    }

    /**
     * The callback runs when the definition screen completes, and only then is history pushed and
     * the actor added.
     */
    private void openActorPicker() {
        // Define a new actor; on completion it is added as a new lane and selected.
        f_96541_.m_91152_(new ActorDefinitionScreen(this, null, actor -> {
            EditHistory.push();
            if (actor.track.getKeyframes().isEmpty()) {
                // Seed one keyframe at tick 0 at the default spawn position so the new actor's
                // track has content.
                actor.track.add(0, new ActorKeyframe(CameraAnimIdeCache.defaultActorSpawnPos(), new Vector3f(), new Vector3f(1, 1, 1)));
            }
            CameraAnimIdeCache.addActor(actor);
            selectActor(actor.id);
            // Must follow selectActor, which resets the keyframe tick to -1.
            CameraAnimIdeCache.setSelectedActorKeyframeTick(0);
        }));
    }

    private void openActorDefinition(CinematicActor actor) {
        // Editing an existing actor only bumps the actors version when the screen reports an
        // update.
        f_96541_.m_91152_(new ActorDefinitionScreen(this, actor, updated -> CameraAnimIdeCache.bumpActorsVersion()));
    }

    @Nullable
    private CinematicActor actorById(String id) {
        // A null id finds nothing instead of failing on equals.
        if (id == null) {
            return null;
        }
        for (CinematicActor a : CameraAnimIdeCache.getActors()) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private CinematicActor actorByLane(int lane) {
        List<CinematicActor> actors = CameraAnimIdeCache.getActors();
        // Lane 0 (camera) and -1 (a gap) give negative indexes, so they resolve to null.
        int idx = lane - FIXED_LANES;
        return idx >= 0 && idx < actors.size() ? actors.get(idx) : null;
    }

    /**
     * Selecting an actor lane clears any camera (keyframe/event) selection and the actor's
     * keyframe/action selection.
     */
    private void selectActor(String id) {
        selKeyframes.clear();
        selEvents.clear();
        clearSelection();
        CameraAnimIdeCache.setSelectedActorId(id);
        CameraAnimIdeCache.setSelectedActorKeyframeTick(-1);
        CameraAnimIdeCache.setSelectedActorActionTick(-1);
    }

    /**
     * Selecting an action trigger clears the camera selection; the actor id is kept so the
     * owning actor still resolves.
     */
    private void selectActorAction(String id, int tick) {
        selKeyframes.clear();
        selEvents.clear();
        clearSelection();
        CameraAnimIdeCache.setSelectedActorId(id);
        CameraAnimIdeCache.setSelectedActorActionTick(tick);
    }

    /**
     * Clears the actor selection first when the removed actor is the selected one, so no selection
     * points at it.
     */
    private void removeActorLane(String id) {
        EditHistory.push();
        if (id.equals(CameraAnimIdeCache.getSelectedActorId())) {
            CameraAnimIdeCache.setSelectedActorId(null);
            CameraAnimIdeCache.setSelectedActorKeyframeTick(-1);
            CameraAnimIdeCache.setSelectedActorActionTick(-1);
        }
        CameraAnimIdeCache.removeActor(id);
    }

    /**
     * Adds an actor keyframe at a tick (right-click on the actor lane): if one already exists there
     * it is just selected, otherwise a copy of the nearest keyframe (or a default pose) is added.
     */
    private void addActorKeyframeHere(CinematicActor actor, int tick) {
        // An occupied tick is only selected, with no history; otherwise the nearest keyframe is
        // copied, or zero vectors with a (1, 1, 1) third vector are used when the track is empty.
        ActorTrack track = actor.track;
        if (track.getPoint(tick) != null) {
            CameraAnimIdeCache.setSelectedActorId(actor.id);
            CameraAnimIdeCache.setSelectedActorKeyframeTick(tick);
            return;
        }
        EditHistory.push();
        ActorKeyframe src = nearestActorKeyframe(track, tick);
        ActorKeyframe kf = src != null ? src.copy() : new ActorKeyframe(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));
        track.add(tick, kf);
        CameraAnimIdeCache.setSelectedActorId(actor.id);
        CameraAnimIdeCache.setSelectedActorKeyframeTick(tick);
    }

    private ActorKeyframe nearestActorKeyframe(ActorTrack track, int tick) {
        ActorKeyframe best = null;
        int bestD = Integer.MAX_VALUE;
        for (Map.Entry<Integer, ActorKeyframe> entry : track.getKeyframes().entrySet()) {
            int d = Math.abs(entry.getKey() - tick);
            if (d < bestD) {
                bestD = d;
                best = entry.getValue();
            }
        }
        return best;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Undoes the preview state this screen sets: the flag, preview effects, freeze, hidden HUD,
     * and playback, before handing over to the superclass.
     */
    @Override
    public void m_7379_() {
        CameraAnimIdeCache.PREVIEW = false;
        PreviewAnimator.INSTANCE.clearPreviewEffects();
        CinematicsOverlay.INSTANCE.setFrozen(false);
        CinematicsOverlay.INSTANCE.setHudHidden(false);
        PreviewAnimator.INSTANCE.pause();
        super.m_7379_();
    }

    /**
     * A menu row: label and action.
     */
    private record MenuEntry(Component label, Runnable action) {
    }

    /**
     * Popup list of actions with fixed 14 px rows, drawn by the render method and closed by the
     * press handler after any press.
     */
    private final class ContextMenu {
        private static final int ROW_H = 14;
        private final int x, y, w;
        private final List<MenuEntry> entries;

        /**
         * The width fits the widest label plus 14, at least 48. The position shifts left or up to
         * fit on screen: width 427, w 100 and a press at x 400 give x = 325.
         */
        ContextMenu(int x, int y, List<MenuEntry> entries) {
            this.entries = entries;
            int maxW = 48;
            for (MenuEntry e : entries) {
                maxW = Math.max(maxW, f_96547_.m_92852_(e.label()) + 14);
            }
            this.w = maxW;
            int h = entries.size() * ROW_H;
            this.x = Math.min(x, f_96543_ - w - 2);
            this.y = Math.min(y, f_96544_ - h - 2);
        }

        /**
         * A row highlights while the cursor lies within its 14 px band.
         */
        void render(GuiGraphics g, int mouseX, int mouseY) {
            int h = entries.size() * ROW_H;
            Theme.panel(g, x, y, w, h);
            for (int i = 0; i < entries.size(); i++) {
                int ry = y + i * ROW_H;
                boolean hover = mouseX >= x && mouseX <= x + w && mouseY >= ry && mouseY < ry + ROW_H;
                if (hover) {
                    g.m_280509_(x + 1, ry, x + w - 1, ry + ROW_H, 0x4090EE90);
                }
                g.m_280614_(f_96547_, entries.get(i).label(), x + 6, ry + 3, hover ? 0xFF90EE90 : 0xFFFFFFFF, false);
            }
        }

        /**
         * Presses outside the box do nothing. Otherwise y picks the row: y + 20 gives row 1. At
         * the exact bottom edge the index equals the size and is rejected.
         */
        void mouseClicked(double mx, double my) {
            if (mx < x || mx > x + w || my < y || my > y + entries.size() * ROW_H) {
                return;
            }
            int idx = (int) ((my - y) / ROW_H);
            if (idx >= 0 && idx < entries.size()) {
                entries.get(idx).action().run();
            }
        }
    }
}
