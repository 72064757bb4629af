package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.gui.Curves;
import dev.pellatec.lumiera.client.gui.EasePreset;
import dev.pellatec.lumiera.client.gui.Theme;
import dev.pellatec.lumiera.client.gui.widget.Dropdown;
import dev.pellatec.lumiera.client.gui.widget.NumberEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;
import dev.pellatec.lumiera.client.gui.widget.ThemedToggle;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.TimeBezierController;
import dev.pellatec.lumiera.common.animation.TimeInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Inspector for the selected camera keyframe: its tick, position, rotation (pitch, yaw, roll) and
 * field of view, the path shape of the segment arriving at it, the time easing of its position,
 * rotation and fov channels, dolly zoom, roll stabilisation and look-at target. An easing is
 * picked from the {@link EasePreset}s or shaped by dragging the two handles of the curve editor.
 * Values write through on Save, as one undo step.
 */
public class PointSettingScreen extends EditorScreenBase {

    private static final Component ERROR = Component.m_237113_("Invalid number");
    private static final String[] CHANNELS = {"Pos", "Rot", "FOV"};
    private static final int CURVE_COLOR = 0xFF90EE90;
    private static final int GRAPH_SIZE = 90;
    /** Grab distance around a curve handle, in GUI pixels. */
    private static final int HANDLE_GRAB = 5;

    @Nullable
    private final Screen parent;
    private final int time;

    private NumberEditBox tickBox;
    private NumberEditBox[] posXyz;
    private NumberEditBox[] rotXyz;
    private NumberEditBox fovBox;
    private ThemedToggle dollyZoom;
    private ThemedToggle rollStable;
    private Dropdown<PathInterpolator> pathDropdown;
    private Dropdown<LookChoice> lookDropdown;
    private StringWidget info;

    /** Easing of the pos, rot and fov channels, kept across re-layouts until saved. */
    private Ease[] eases;
    /** The channel the curve editor shows, and the handle being dragged (0 none, 1 left, 2 right). */
    private int channel;
    private int dragHandle;
    private ThemedButton channelButton;
    private int graphX, graphY;

    /** Opens on the selected keyframe; closing returns to {@code parent}, if any. */
    public PointSettingScreen(@Nullable Screen parent) {
        super(Component.m_237113_("Keyframe Settings"));
        this.parent = parent;
        this.time = CameraAnimIdeCache.getSelectedPoint().getPointTime();
    }

    @Override
    public void m_7379_() {
        if (parent != null) f_96541_.m_91152_(parent);
        else super.m_7379_();
    }

    @Override
    protected void m_7856_() {
        final int labelW = 52;
        final int boxW = 70;
        final int rowH = 16;
        // Eleven rows fit the default 240-high GUI.
        final int gap = 3;
        final int ddW = 226;

        beginLayout(panelX + 8, panelY + 8, rowH, gap);
        CameraKeyframe kf = time < 0 ? null : CameraAnimIdeCache.getPath().getPoint(time);
        if (kf == null) {
            label(Component.m_237113_("No keyframe selected"), 160);
            nextRow();
            addInline(new ThemedButton(0, 0, 70, 20, Component.m_237113_("Close"), b -> m_7379_()), 70);
            return;
        }
        if (eases == null) {
            eases = new Ease[] {
                    new Ease(kf.getPosTimeInterpolator(), kf.getPosBezier()),
                    new Ease(kf.getRotTimeInterpolator(), kf.getRotBezier()),
                    new Ease(kf.getFovTimeInterpolator(), kf.getFovBezier())};
        }
        Vector3f pos = kf.getPos();
        Vector3f rot = kf.getRot();

        label(Component.m_237113_("Tick"), labelW);
        tickBox = numberField(boxW, time, Component.m_237113_("tick"));
        nextRow();
        label(Component.m_237113_("Pos"), labelW);
        posXyz = new NumberEditBox[] {
                numberField(boxW, pos.x, Component.m_237113_("x")),
                numberField(boxW, pos.y, Component.m_237113_("y")),
                numberField(boxW, pos.z, Component.m_237113_("z"))};
        nextRow();
        label(Component.m_237113_("Rot"), labelW);
        rotXyz = new NumberEditBox[] {
                numberField(boxW, rot.x, Component.m_237113_("pitch")),
                numberField(boxW, rot.y, Component.m_237113_("yaw")),
                numberField(boxW, rot.z, Component.m_237113_("roll"))};
        nextRow();
        label(Component.m_237113_("FOV"), labelW);
        fovBox = numberField(boxW, kf.getFov(), Component.m_237113_("fov"));
        label(Component.m_237113_("Dolly"), 30);
        dollyZoom = addInline(new ThemedToggle(0, 0, 36, rowH, kf.isDollyZoom()), 36);
        label(Component.m_237113_("Roll fix"), 40);
        rollStable = addInline(new ThemedToggle(0, 0, 36, rowH, kf.isRollStable()), 36);

        // The shape of the segment that arrives at this keyframe.
        nextRow();
        label(Component.m_237113_("Path"), labelW);
        pathDropdown = dropdown(ddW, List.of(PathInterpolator.values()), PathInterpolator::getDisplayName)
                .withInitial(kf.getPathInterpolator())
                .withRenderer((g, v, x, y, w, h) -> Curves.draw(g, Curves.forPath(v), x, y, w, h, CURVE_COLOR));

        for (int i = 0; i < 3; i++) {
            Ease ease = eases[i];
            int channelIndex = i;
            nextRow();
            label(Component.m_237113_(CHANNELS[i] + " ease"), labelW);
            ease.dropdown = dropdown(ddW, List.of(EasePreset.values()), EasePreset::display)
                    .withInitial(ease.preset())
                    .withTooltip(EasePreset::tooltip)
                    .withRenderer((g, p, x, y, w, h) -> Curves.draw(g, ease.curve(p), x, y, w, h, CURVE_COLOR))
                    .onSelect(p -> {
                        ease.apply(p);
                        channel = channelIndex;
                        channelButton.m_93666_(channelLabel());
                    });
        }

        nextRow();
        label(Component.m_237113_("Look at"), labelW);
        List<LookChoice> choices = new ArrayList<>();
        LookChoice current = lookChoices(kf.getLookAtTarget(), choices);
        lookDropdown = dropdown(ddW, choices, LookChoice::label).withInitial(current);

        nextRow();
        info = new StringWidget(0, 0, 260, 9, Component.m_237113_(""), f_96547_);
        addInline(info, 260);
        nextRow();
        addInline(new ThemedButton(0, 0, 70, 20, Component.m_237113_("Save"), b -> save()), 70);
        addInline(new ThemedButton(0, 0, 70, 20, Component.m_237113_("Cancel"), b -> m_7379_()), 70);

        // The curve editor sits right of the rows: a channel switch above a square graph.
        graphX = contentRight() + 16;
        int bottom = contentBottom();
        channelButton = new ThemedButton(graphX, panelY + 8, GRAPH_SIZE, rowH, channelLabel(), b -> {
            channel = (channel + 1) % 3;
            b.m_93666_(channelLabel());
        });
        m_142416_(channelButton);
        graphY = panelY + 8 + rowH + gap;
        resizePanelTo(graphX + GRAPH_SIZE, Math.max(bottom, graphY + GRAPH_SIZE));
    }

    private Component channelLabel() {
        return Component.m_237113_("Curve: " + CHANNELS[channel]);
    }

    /**
     * Fills {@code out} with None, each actor, and a target no actor stands for (an entity, or an
     * actor since removed) so saving keeps it; returns the option of the current target.
     */
    private static LookChoice lookChoices(@Nullable CameraKeyframe.LookAtTarget current, List<LookChoice> out) {
        LookChoice selected = new LookChoice(Component.m_237113_("None"), null);
        out.add(selected);
        for (CinematicActor a : CameraAnimIdeCache.getActors()) {
            LookChoice c = new LookChoice(Component.m_237113_("Actor: " + a.name), CameraKeyframe.LookAtTarget.ofActor(a.id));
            out.add(c);
            if (current != null && current.entityId() == null && a.id.equals(current.actorId())) selected = c;
        }
        if (current != null && selected.target() == null) {
            String label = current.entityId() != null ? "Entity #" + current.entityId() : "Actor: " + current.actorId();
            selected = new LookChoice(Component.m_237113_(label), current);
            out.add(selected);
        }
        return selected;
    }

    private void save() {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        CameraKeyframe old = path.getPoint(time);
        if (old == null) {
            m_7379_();
            return;
        }
        int newTime;
        float fov;
        Vector3f pos, rot;
        try {
            newTime = Integer.parseInt(tickBox.m_94155_().trim());
            pos = new Vector3f(parse(posXyz[0]), parse(posXyz[1]), parse(posXyz[2]));
            rot = new Vector3f(parse(rotXyz[0]), parse(rotXyz[1]), parse(rotXyz[2]));
            fov = parse(fovBox);
        } catch (NumberFormatException e) {
            info.m_93666_(ERROR);
            return;
        }
        if (newTime < 0 || (newTime != time && path.getPoint(newTime) != null)) {
            info.m_93666_(Component.m_237113_("Tick " + newTime + " is not free"));
            return;
        }
        // The snapshot is taken only once every field has parsed, so a rejected save leaves no
        // undo step.
        EditHistory.push();
        // A new keyframe is built from the fields (a keyframe's fov is fixed at construction),
        // keeping the old Bezier path handles until they are solved again below.
        CameraKeyframe kf = new CameraKeyframe(pos, rot, fov, pathDropdown.getValue());
        kf.getPathBezier().getLeft().set(old.getPathBezier().getLeft());
        kf.getPathBezier().getRight().set(old.getPathBezier().getRight());
        kf.setPosTimeInterpolator(eases[0].type());
        eases[0].writeTo(kf.getPosBezier());
        kf.setRotTimeInterpolator(eases[1].type());
        eases[1].writeTo(kf.getRotBezier());
        kf.setFovTimeInterpolator(eases[2].type());
        eases[2].writeTo(kf.getFovBezier());
        kf.setDollyZoom(dollyZoom.getValue());
        kf.setRollStable(rollStable.getValue());
        kf.setLookAtTarget(lookDropdown.getValue().target());

        path.remove(time);
        path.add(newTime, kf);
        path.updateBezier(newTime);
        CameraAnimIdeCache.getSelectedPoint().setSelected(newTime);
        m_7379_();
    }

    private static float parse(NumberEditBox box) {
        return Float.parseFloat(box.m_94155_());
    }

    /* ==================== curve editor ==================== */

    @Override
    public void m_280273_(GuiGraphics g) {
        super.m_280273_(g);
        if (eases == null) return;
        // Drawn with the background, so widgets and open dropdown popups stay on top of it.
        Ease ease = eases[channel];
        g.m_280509_(graphX, graphY, graphX + GRAPH_SIZE, graphY + GRAPH_SIZE, 0xFF1A1A1A);
        Theme.border(g, graphX, graphY, GRAPH_SIZE, GRAPH_SIZE, 0xFF555555);
        Curves.draw(g, ease.bezier ? Curves.bezier(ease.lx, ease.ly, ease.rx, ease.ry) : Curves.LINEAR,
                graphX, graphY, GRAPH_SIZE, GRAPH_SIZE, CURVE_COLOR);
        if (!ease.bezier) return;
        int x0 = graphX, y0 = graphY + GRAPH_SIZE - 1, x1 = graphX + GRAPH_SIZE - 1, y1 = graphY;
        int lx = toGraphX(ease.lx), ly = toGraphY(ease.ly), rx = toGraphX(ease.rx), ry = toGraphY(ease.ry);
        Curves.line(g, x0, y0, lx, ly, Theme.MUTED);
        Curves.line(g, x1, y1, rx, ry, Theme.MUTED);
        g.m_280509_(lx - 2, ly - 2, lx + 3, ly + 3, dragHandle == 1 ? Theme.WARNING : Theme.TEXT);
        g.m_280509_(rx - 2, ry - 2, rx + 3, ry + 3, dragHandle == 2 ? Theme.WARNING : Theme.TEXT);
    }

    /** Handle x on the graph; values outside [0, 1] are drawn on the edge. */
    private int toGraphX(float v) {
        return graphX + Math.round(Math.max(0, Math.min(1, v)) * (GRAPH_SIZE - 1));
    }

    private int toGraphY(float v) {
        return graphY + GRAPH_SIZE - 1 - Math.round(Math.max(0, Math.min(1, v)) * (GRAPH_SIZE - 1));
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0 && eases != null && !popupOpen() && eases[channel].bezier) {
            Ease ease = eases[channel];
            if (near(mx, my, toGraphX(ease.lx), toGraphY(ease.ly))) dragHandle = 1;
            else if (near(mx, my, toGraphX(ease.rx), toGraphY(ease.ry))) dragHandle = 2;
            if (dragHandle != 0) return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (dragHandle == 0) return super.m_7979_(mx, my, button, dx, dy);
        Ease ease = eases[channel];
        float x = (float) Math.max(0, Math.min(1, (mx - graphX) / (GRAPH_SIZE - 1)));
        float y = (float) Math.max(0, Math.min(1, (graphY + GRAPH_SIZE - 1 - my) / (GRAPH_SIZE - 1)));
        if (dragHandle == 1) {
            ease.lx = x;
            ease.ly = y;
        } else {
            ease.rx = x;
            ease.ry = y;
        }
        // Hand-shaped handles show as the preset they match, else as Custom.
        ease.dropdown.withInitial(ease.preset());
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (dragHandle != 0) {
            dragHandle = 0;
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    private static boolean near(double mx, double my, int x, int y) {
        return Math.abs(mx - x) <= HANDLE_GRAB && Math.abs(my - y) <= HANDLE_GRAB;
    }

    private boolean popupOpen() {
        if (pathDropdown.isOpen() || lookDropdown.isOpen()) return true;
        for (Ease e : eases) {
            if (e.dropdown.isOpen()) return true;
        }
        return false;
    }

    /** One look-at option: its label and target (null for none). */
    private record LookChoice(Component label, @Nullable CameraKeyframe.LookAtTarget target) {
    }

    /** The easing of one channel being edited: linear, or a Bezier with its two handles. */
    private static final class Ease {
        boolean bezier;
        float lx, ly, rx, ry;
        Dropdown<EasePreset> dropdown;

        Ease(TimeInterpolator type, TimeBezierController c) {
            bezier = type == TimeInterpolator.BEZIER;
            lx = c.getLeft().x;
            ly = c.getLeft().y;
            rx = c.getRight().x;
            ry = c.getRight().y;
        }

        EasePreset preset() {
            return bezier ? EasePreset.match(lx, ly, rx, ry) : EasePreset.LINEAR;
        }

        /** Linear drops the handles' use, a preset sets them, Custom keeps the current ones. */
        void apply(EasePreset p) {
            bezier = p != EasePreset.LINEAR;
            if (p.hasPoints) {
                lx = p.lx;
                ly = p.ly;
                rx = p.rx;
                ry = p.ry;
            }
        }

        /** The curve shown for a preset in the dropdown; Custom shows this channel's handles. */
        Curves.Curve curve(EasePreset p) {
            if (p == EasePreset.LINEAR) return Curves.LINEAR;
            if (p.hasPoints) return Curves.bezier(p.lx, p.ly, p.rx, p.ry);
            return Curves.bezier(lx, ly, rx, ry);
        }

        TimeInterpolator type() {
            return bezier ? TimeInterpolator.BEZIER : TimeInterpolator.LINEAR;
        }

        void writeTo(TimeBezierController c) {
            c.setLeft(lx, ly);
            c.setRight(rx, ry);
        }
    }
}
