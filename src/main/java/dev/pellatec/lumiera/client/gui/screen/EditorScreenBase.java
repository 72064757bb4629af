package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.client.gui.Theme;
import dev.pellatec.lumiera.client.gui.widget.Dropdown;
import dev.pellatec.lumiera.client.gui.widget.NumberEditBox;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shared chrome for the editor screens. Owns the background panel and offers a
 * simple cursor-based auto-layout helper so modules can declare their field rows
 * without doing pixel math.
 * <p>
 * The panel grows to cover every placed row plus padding, so the background
 * automatically hugs whatever was laid out.
 */
public abstract class EditorScreenBase extends Screen {

    protected int panelX = 12;
    protected int panelY = 12;
    protected int panelW;
    protected int panelH;

    /* ---- layout cursor state ---- */
    private int rowStartX;
    private int cursorX;
    private int cursorY;
    private int rowHeight;
    private int gap;
    private int contentRight;
    private int contentBottom;

    /** Dropdown roots in this screen's layout, used to route open-popup events. */
    private final List<Dropdown<?>> dropdowns = new ArrayList<>();

    protected EditorScreenBase(Component title) {
        super(title);
    }

    /* ==================== auto-layout ==================== */

    /**
     * Starts a layout at ({@code x}, {@code y}) with the given row height and gap.
     * Resets the recorded content bounds used to size the panel.
     */
    protected void beginLayout(int x, int y, int rowHeight, int gap) {
        // Each layout pass re-adds its dropdowns. Clearing first stops popups from screens that
        // have been rebuilt from being routed twice.
        this.dropdowns.clear();   // (re)established by this layout pass
        this.rowStartX = x;
        this.cursorX = x;
        this.cursorY = y;
        this.rowHeight = rowHeight;
        this.gap = gap;
        // Bounds start at the origin, so content placed to the left of or above it never shrinks
        // the panel below the padding.
        this.contentRight = x;
        this.contentBottom = y;
    }

    /**
     * Writes a read-only label into the next {@code width}-wide slot, vertically
     * centered within the current row. If the text is wider than the slot, a
     * {@link Tooltip} carries the full text.
     */
    protected void label(Component text, int width) {
        int lh = this.f_96547_.f_92710_;
        // This centers the label text vertically. For example, a 20 px row and a 9 px font put the
        // text 5 px below the row's top.
        int ly = this.cursorY + (this.rowHeight - lh) / 2;

        StringWidget w = new StringWidget(this.cursorX, ly, width, lh, text, this.f_96547_);
        if (this.f_96547_.m_92852_(text) > width) {
            // Too wide for the slot: keep full text available via tooltip.
            w.m_257544_(Tooltip.m_257550_(text));
        }
        m_169394_(w);
        advance(width);
    }

    /** Adds a {@link NumberEditBox} in the next {@code width}-wide cell. */
    protected NumberEditBox numberField(int width, float value, Component narration) {
        NumberEditBox box = new NumberEditBox(this.f_96547_, this.cursorX, this.cursorY, width,
            this.rowHeight, value, narration);
        m_142416_(box);
        advance(width);
        return box;
    }

    protected NumberEditBox numberField(int width, int value, Component narration) {
        NumberEditBox box = new NumberEditBox(this.f_96547_, this.cursorX, this.cursorY, width,
            this.rowHeight, value, narration);
        m_142416_(box);
        advance(width);
        return box;
    }

    /** Adds a fully-built widget (button, checkbox, …) in the next cell. */
    protected <T extends AbstractWidget> T addInline(T widget, int width) {
        // Only the position is set. The width argument advances the cursor and grows the panel,
        // and it can differ from the widget's own width.
        widget.m_264152_(this.cursorX, this.cursorY);
        m_142416_(widget);
        advance(width);
        return widget;
    }

    /** Adds a {@link Dropdown} in the next cell and tracks it for popup routing. */
    protected <T> Dropdown<T> dropdown(int width, List<T> values,
                                       Function<T, Component> labelFn) {
        Dropdown<T> d = new Dropdown<>(this.cursorX, this.cursorY, width, this.rowHeight, values, labelFn);
        m_142416_(d);
        this.dropdowns.add(d);
        advance(width);
        return d;
    }

    /** Registers an externally constructed dropdown with the layout's popup routing. */
    protected <T> Dropdown<T> addDropdown(Dropdown<T> d) {
        // Neither the cursor nor the panel bounds move, so the caller positions the dropdown and
        // sizes the panel for it.
        m_142416_(d);
        this.dropdowns.add(d);
        return d;
    }

    /** Forgets tracked dropdowns (call when rebuilding a layout that included them). */
    protected void clearDropdowns() {
        this.dropdowns.clear();
    }

    /** Advances the cursor by {@code width + gap} without placing anything (spacer). */
    protected void gap(int width) {
        // A spacer also extends contentRight, so a trailing gap widens the panel.
        advance(width);
    }

    /** Moves the cursor down to the next row, returning to the row's left edge. */
    protected void nextRow() {
        this.cursorX = this.rowStartX;
        // The content bounds are not touched, so an empty row does not enlarge the panel.
        this.cursorY += this.rowHeight + this.gap;
    }

    /** The y of the current layout row. */
    protected int cursorY() {
        return this.cursorY;
    }

    /* ==================== panel sizing ==================== */

    protected int contentRight() {
        return this.contentRight;
    }

    protected int contentBottom() {
        return this.contentBottom;
    }

    /**
     * Resizes the panel to reach the given right and bottom edges, rooted at the
     * current panel origin, plus padding. Useful after late additions (e.g. a toast
     * strip below the button row).
     */
    protected void resizePanelTo(int right, int bottom) {
        // This must run after the last placement, because advance overwrites panelW and panelH.
        // Edges left of or above the origin leave just the 12 px padding.
        this.panelW = Math.max(0, right - this.panelX) + 12;
        this.panelH = Math.max(0, bottom - this.panelY) + 12;
    }

    private void advance(int width) {
        // For example, x = 20, width 60 and gap 4 give contentRight = 80 and a next cursorX of 84.
        // With panelX = 12 the panel is 80 px wide.
        this.contentRight = Math.max(this.contentRight, this.cursorX + width);
        this.contentBottom = Math.max(this.contentBottom, this.cursorY + this.rowHeight);
        this.cursorX += width + this.gap;
        // Keep the panel growing to hug the content as rows are added.
        this.panelW = this.contentRight - this.panelX + 12;
        this.panelH = this.contentBottom - this.panelY + 12;
    }

    /* ==================== render ==================== */

    @Override
    public void m_280273_(GuiGraphics g) {
        // Background panel behind the layout.
        Theme.panel(g, this.panelX, this.panelY, this.panelW, this.panelH);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Paint open dropdown popups LAST so they overlay rows placed below them.
        for (Dropdown<?> d : this.dropdowns) {
            if (d.isOpen()) {
                d.renderPopup(g, mouseX, mouseY, partialTick);
            }
        }
    }

    /* ==================== dropdown popup routing ==================== */

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Route to an OPEN dropdown's popup first.
        for (Dropdown<?> d : List.copyOf(this.dropdowns)) {
            if (d.handleClick(mx, my, button)) {
                // If several were open, close all but the one that consumed the click.
                for (Dropdown<?> other : List.copyOf(this.dropdowns)) {
                    if (other != d) other.setOpen(false);
                }
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        for (Dropdown<?> d : this.dropdowns) {
            if (d.handleScroll(mx, my, delta)) return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        for (Dropdown<?> d : this.dropdowns) {
            // Only the vertical pointer position is forwarded to the dropdowns.
            if (d.handleDrag(my)) return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        boolean dragged = false;
        // `|=` calls stopDrag on every dropdown. The screen's own release handling is skipped
        // whenever any dropdown was dragging.
        for (Dropdown<?> d : this.dropdowns) dragged |= d.stopDrag();
        return dragged || super.m_6348_(mx, my, button);
    }
}
