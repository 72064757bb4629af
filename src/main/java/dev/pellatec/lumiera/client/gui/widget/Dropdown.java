package dev.pellatec.lumiera.client.gui.widget;

import dev.pellatec.lumiera.client.gui.Theme;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A themed dropdown: a closed bar showing the current (or placeholder) label, and
 * a popup list below it that scrolls when there are more rows than fit on screen.
 *
 * <p>The owner draws the popup via {@link #renderPopup} and routes input through
 * {@link #handleClick}, {@link #handleDrag}, {@link #stopDrag} and {@link #handleScroll}.
 */
public class Dropdown<T> extends AbstractWidget {
    /**
     * Width of the per-option icon area, passed to OptionRenderer as its size, in both the closed
     * bar and each popup row.
     */
    private static final int THUMB_W = 26;
    // Narrow vertical scrollbar drawn along the popup's right edge when it scrolls.
    private static final int SCROLLBAR_W = 6;
    /**
     * Smallest thumb height, so the thumb stays grabbable on long lists.
     */
    private static final int SCROLL_MIN_THUMB = 16;

    private final List<T> values;
    private final Function<T, Component> labelFn;
    /**
     * Optional, and so are tooltipFn, onSelect and placeholder. A null one is skipped.
     */
    private OptionRenderer<T> optionRenderer;
    private Function<T, Component> tooltipFn;
    private Consumer<T> onSelect;
    private Component placeholder;

    // Index into values.
    private int selected;

    /**
     * While closed, handleDrag and handleScroll ignore input and renderPopup draws nothing.
     */
    private boolean open;
    // Top index of the visible window when the popup has more rows than fit vertically.
    private int scroll;
    private boolean draggingThumb;
    /**
     * Offset from the thumb's top to where it was grabbed. It keeps the thumb from jumping to the
     * cursor during a drag.
     */
    private double dragGrab;

    public Dropdown(int x, int y, int width, int height, List<T> values, Function<T, Component> labelFn) {
        super(x, y, width, height, Component.m_237119_());
        this.values = values;
        this.labelFn = labelFn;
    }

    /** Seed the selection to the given value, if present. */
    public Dropdown<T> withInitial(T value) {
        // indexOf goes by equals. With duplicates the first match wins, and an absent value leaves
        // the selection unchanged.
        int i = values.indexOf(value);
        if (i >= 0) selected = i;
        return this;
    }

    /** Draw a per-option icon/swatch on the closed bar and in each popup row. */
    public Dropdown<T> withRenderer(OptionRenderer<T> renderer) {
        this.optionRenderer = renderer;
        return this;
    }

    /** Show a hover tooltip for each popup option. */
    public Dropdown<T> withTooltip(Function<T, Component> tooltipFn) {
        this.tooltipFn = tooltipFn;
        return this;
    }

    public Dropdown<T> onSelect(Consumer<T> onSelect) {
        this.onSelect = onSelect;
        return this;
    }

    /** Shown on the closed bar in place of the selected value's label. */
    public Dropdown<T> withPlaceholder(Component placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * Throws on an empty list, since selected starts at 0 and is never checked against the size.
     */
    public T getValue() {
        return values.get(selected);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
        // Never carry a live thumb drag past a close.
        if (!open) draggingThumb = false;
    }

    // Number of popup rows that fit between the bar and the screen bottom; the popup scrolls past this.
    private int visibleRows() {
        // Read on every call, so the row count follows window resizes.
        int screenH = Minecraft.m_91087_().m_91268_().m_85446_();
        int avail = screenH - (m_252907_() + m_93694_()) - 4;
        // At least one row even with no room below. It is capped at the list size, and is 0 for an
        // empty list. Example: screenH 240, sum 100, height 20 gives (240-100-4)/20 = 6 rows.
        return Math.min(values.size(), Math.max(1, avail / m_93694_()));
    }

    private int maxScroll() {
        // Example: 10 values with 6 visible gives scroll indices 0..4.
        return Math.max(0, values.size() - visibleRows());
    }

    private void setScroll(int s) {
        // Clamps to [0, maxScroll()], so callers may pass any step or overshoot.
        scroll = Math.max(0, Math.min(maxScroll(), s));
    }

    private int thumbHeight(int viewportH) {
        // Proportional to the visible share, with a floor. Example: viewportH 120, 6 of 10 rows
        // gives 72.
        return Math.max(SCROLL_MIN_THUMB, viewportH * visibleRows() / values.size());
    }

    /** The closed bar body, which opens the popup when clicked. */
    public boolean barContains(double mx, double my) {
        return mx >= m_252754_() && mx < m_252754_() + m_5711_()
                && my >= m_252907_() && my < m_252907_() + m_93694_();
    }

    /**
     * Handle a click anywhere on screen. Returns true when consumed.
     *
     * <p>While open: a row click picks and closes; a scrollbar-track click steps the
     * scroll by a page and a scrollbar-thumb click begins a drag (both keep the popup
     * open). Everything else dismisses. While closed: the bar opens the popup.
     */
    public boolean handleClick(double mx, double my, int button) {
        if (open) {
            int x = m_252754_(), w = m_5711_(), h = m_93694_();
            int top = m_252907_() + h;
            int viewportH = visibleRows() * h;
            if (mx >= x && mx < x + w && my >= top && my < top + viewportH) {
                // Tested before the row hit, so the rightmost SCROLLBAR_W pixels belong to the
                // scrollbar, but only while it is shown.
                if (maxScroll() > 0 && mx >= x + w - SCROLLBAR_W) {
                    scrollbarClick(my, top, viewportH);
                    return true;
                }
                int row = (int) ((my - top) / h);
                int i = scroll + row;
                if (i >= 0 && i < values.size()) {
                    selected = i;
                    if (onSelect != null) onSelect.accept(getValue());
                }
                // A row click always closes, and it does not go through setOpen.
                open = false;
                return true;
            }
            // Click outside the popup closes it. Report whether the click was on the bar.
            open = false;
            // Closes without reopening, so a click on the bar toggles the popup shut. It returns
            // true only for the bar so that other clicks still reach other widgets.
            return barContains(mx, my);
        }
        if (barContains(mx, my)) {
            open = true;
            // The screen height may have changed since the last open, so the scroll is re-clamped
            // here.
            revealSelected();
            return true;
        }
        return false;
    }

    /** Step by a page (track click) or begin a thumb drag, according to where it landed. */
    private void scrollbarClick(double my, int top, int viewportH) {
        int thumbH = thumbHeight(viewportH);
        // The thumb slides over viewportH - thumbH. Example: 120 - 72 = 48, scroll 2 of 4 gives
        // top + 24.
        int thumbY = top + (viewportH - thumbH) * scroll / Math.max(1, maxScroll());
        if (my < thumbY) {
            setScroll(scroll - visibleRows());
        } else if (my >= thumbY + thumbH) {
            setScroll(scroll + visibleRows());
        } else {
            draggingThumb = true;
            dragGrab = my - thumbY;
        }
    }

    /** Drag the scrollbar thumb, mapping its travel to the scroll range. */
    public boolean handleDrag(double my) {
        if (!open || !draggingThumb) return false;
        int h = m_93694_();
        int top = m_252907_() + h;
        int viewportH = visibleRows() * h;
        int travel = viewportH - thumbHeight(viewportH);
        if (travel > 0) {
            double rel = my - dragGrab - top;
            // Maps thumb travel 0..travel to 0..maxScroll, rounded. Example: travel 48, max 4, rel
            // 30 gives round(2.5) = 3. The result is clamped by setScroll.
            setScroll((int) Math.round(rel * maxScroll() / travel));
        }
        // Still consumed when the thumb fills the track and cannot move.
        return true;
    }

    /** Release a thumb drag. */
    public boolean stopDrag() {
        if (!draggingThumb) return false;
        draggingThumb = false;
        return true;
    }

    /**
     * Scroll the popup one row per wheel step while the cursor is over it.
     * Returns true when consumed.
     */
    public boolean handleScroll(double mx, double my, double delta) {
        if (!open || maxScroll() == 0) return false;
        int x = m_252754_(), w = m_5711_(), h = m_93694_();
        int top = m_252907_() + h;
        int viewportH = visibleRows() * h;
        if (mx < x || mx >= x + w || my < top || my >= top + viewportH) return false;
        // One row per wheel event whatever the delta's size. A positive delta moves toward index
        // 0.
        setScroll(scroll - (int) Math.signum(delta));
        return true;
    }

    /** Bring the current selection into the visible window when (re)opening the popup. */
    private void revealSelected() {
        int visible = visibleRows();
        if (selected < scroll) {
            scroll = selected;
        } else if (selected >= scroll + visible) {
            // Scrolls the least needed. Example: selected 8, scroll 0, 6 visible gives scroll 3.
            scroll = selected - visible + 1;
        }
        setScroll(scroll);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_(), w = m_5711_(), h = m_93694_();
        Theme.field(g, x, y, w, h, m_198029_() || open);

        // The placeholder, when set, replaces the label even after a pick.
        Component barLabel = placeholder != null ? placeholder : labelFn.apply(getValue());
        g.m_280614_(Minecraft.m_91087_().f_91062_, barLabel, x + 4, y + (h - 8) / 2, 0xFFFFFFFF, false);
        if (optionRenderer != null) {
            // Placed left of the chevron drawn at x + w - 8.
            optionRenderer.render(g, getValue(), x + w - THUMB_W - 12, y + 2, THUMB_W, h - 4);
        }
        drawChevron(g, x + w - 8, y + h / 2, 0xFFB0B0B0);
    }

    /**
     * Draw the open popup (and its hover tooltip) above other widgets. Does nothing
     * while the popup is closed.
     */
    public void renderPopup(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!open) return;
        int x = m_252754_(), w = m_5711_(), h = m_93694_();
        int top = m_252907_() + h;
        int visible = visibleRows();
        int viewportH = visible * h;
        boolean scrollable = maxScroll() > 0;
        // Reserve the scrollbar's track on the right so rows don't draw under it.
        int itemW = scrollable ? w - SCROLLBAR_W : w;
        int hov = -1;

        g.m_280168_().m_85836_();
        // Raises the popup in depth so it draws over widgets rendered after this one.
        g.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        g.m_280509_(x, top, x + w, top + viewportH, 0xF0101010);
        Theme.border(g, x, top, w, viewportH, 0xA0FFFFFF);
        Font font = Minecraft.m_91087_().f_91062_;
        // scroll <= size - visible, so scroll + row always indexes a real value.
        for (int row = 0; row < visible; row++) {
            int i = scroll + row;
            int ry = top + row * h;
            // Hover stops at itemW, so the scrollbar column never highlights a row or shows a
            // tooltip.
            boolean hovered = mouseX >= x && mouseX < x + itemW
                    && mouseY >= ry && mouseY < ry + h;
            if (hovered) {
                g.m_280509_(x, ry, x + itemW, ry + h, 0x4090EE90);
                hov = i;
            }
            int textX = x + 4;
            if (optionRenderer != null) {
                optionRenderer.render(g, values.get(i), x + 4, ry + 2, THUMB_W, h - 4);
                textX = x + 4 + THUMB_W + 6;
            }
            g.m_280614_(font, labelFn.apply(values.get(i)), textX, ry + (h - 8) / 2,
                    i == selected ? 0xFF90EE90 : 0xFFFFFFFF, false);
        }
        if (scrollable) {
            renderScrollbar(g, x, w, top, viewportH);
        }
        // Popped before the tooltip, so the tooltip does not inherit the raised depth.
        g.m_280168_().m_85849_();

        if (hov >= 0 && tooltipFn != null) {
            g.m_280557_(font, tooltipFn.apply(values.get(hov)), mouseX, mouseY);
        }
    }

    /** Paint the right-edge scrollbar: a dim track and a bright thumb at the scroll ratio. */
    private void renderScrollbar(GuiGraphics g, int x, int w, int top, int viewportH) {
        int sbX = x + w - SCROLLBAR_W;
        g.m_280509_(sbX, top, x + w, top + viewportH, 0x60000000);
        int thumbH = thumbHeight(viewportH);
        int thumbY = top + (viewportH - thumbH) * scroll / Math.max(1, maxScroll());
        g.m_280509_(sbX + 1, thumbY, x + w - 1, thumbY + thumbH, 0xFFB0B0B0);
        // Arrows at the ends show that the list continues past the visible rows.
        int cx = sbX + SCROLLBAR_W / 2;
        // Up and down arrows appear only while rows are hidden above or below.
        if (scroll > 0) drawScrollArrow(g, cx, top + 4, true, 0xFFFFFFFF);
        if (scroll < maxScroll()) drawScrollArrow(g, cx, top + viewportH - 5, false, 0xFFFFFFFF);
    }

    /**
     * Draw a small downward-pointing chevron at (cx, cy) as a stepped triangle of
     * fills. Tip at (cx, cy + 1).
     */
    private static void drawChevron(GuiGraphics g, int cx, int cy, int color) {
        for (int i = 0; i < 3; i++) {
            // Rows of widths 5, 3 and 1 stepping down from cy - 1.
            g.m_280509_(cx - 2 + i, cy - 1 + i, cx + 3 - i, cy + i, color);
        }
    }

    /**
     * Same stepped shape as drawChevron, pointing up from cy when up is true and down otherwise.
     */
    private static void drawScrollArrow(GuiGraphics g, int cx, int cy, boolean up, int color) {
        for (int i = 0; i < 3; i++) {
            int y = up ? cy - i : cy + i;
            g.m_280509_(cx - 2 + i, y, cx + 3 - i, y + 1, color);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Narrates the selected value's label, not the placeholder, and throws on an empty list.
        output.m_169146_(NarratedElementType.TITLE, labelFn.apply(getValue()));
    }

    /** Per-option icon drawn in the closed bar and each popup row. */
    public interface OptionRenderer<T> {
        /**
         * size is the icon width (THUMB_W), and height is the row height minus 4.
         */
        void render(GuiGraphics g, T value, int x, int y, int size, int height);
    }
}
