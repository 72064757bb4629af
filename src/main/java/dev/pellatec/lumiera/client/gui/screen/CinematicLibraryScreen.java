/*
 * Shows the saved cinematics from CinematicLibrary, sorted newest first and narrowed by a
 * case-insensitive search, and acts on the selected one. Setup places the widgets, works out the
 * list geometry from the screen size, then calls refresh, which reloads the entries and
 * updateActionState, which drops a stale selection and sets the action buttons. Each frame the
 * filtered view is rebuilt and the scroll offset clamped before rows are drawn. Mouse handlers map
 * clicks to rows, with a second click within 300 ms loading the row, and drag the scrollbar thumb.
 * The action methods open sub-screens whose callbacks call the library and set selectedId; showing
 * this screen again reruns setup and so refresh.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.ClientUtil;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.gui.Theme;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;
import dev.pellatec.lumiera.client.gui.widget.ThemedEditBox;
import dev.pellatec.lumiera.commandutil.CinematicLibrary;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Cinematic library screen. Lists the saved cinematics from {@link CinematicLibrary},
 * newest first, with a search filter, and offers Load / Save / Rename / Duplicate /
 * Refresh / Delete.
 * <p>
 * A single click selects a row, a double-click loads it. When nothing is selected
 * the action buttons are disabled, while REFRESH and SAVE stay live.
 * <p>
 * Load results are reported through {@link InfoScreen}.
 */
public class CinematicLibraryScreen extends Screen {

    /**
     * Formats lastModified times for the time column in the default locale; ZONE_ID turns epoch
     * milliseconds into local wall-clock time.
     */
    private static final DateTimeFormatter FORMATTER =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final ZoneId ZONE_ID = ZoneId.systemDefault();

    private static final int MARGIN = 16;
    /**
     * Row height in pixels, used both to draw rows and to map a click's y back to a row index.
     */
    private static final int ROW_H = 12;
    private static final int SB_W = 6;
    /**
     * Width reserved for the time column, which sits just left of the scrollbar.
     */
    private static final int TIME_COL_W = 130;

    private static final Component TITLE_TEXT =
        Component.m_237115_("gui.camera_anim.cinematic_library.title");
    private static final Component SEARCH_HINT =
        Component.m_237115_("gui.camera_anim.cinematic_library.search_hint");
    private static final Component REFRESH =
        Component.m_237115_("gui.camera_anim.cinematic_library.refresh");
    private static final Component SAVE_BUTTON =
        Component.m_237115_("gui.camera_anim.cinematic_library.save_button");
    private static final Component SAVE =
        Component.m_237115_("gui.camera_anim.cinematic_library.save");
    private static final Component LOAD =
        Component.m_237115_("gui.camera_anim.cinematic_library.load");
    private static final Component RENAME =
        Component.m_237115_("gui.camera_anim.cinematic_library.rename");
    private static final Component DUPLICATE =
        Component.m_237115_("gui.camera_anim.cinematic_library.duplicate");
    private static final Component DELETE =
        Component.m_237115_("gui.camera_anim.cinematic_library.delete");
    private static final Component NAME_COL =
        Component.m_237115_("gui.camera_anim.cinematic_library.name");
    private static final Component TIME_COL =
        Component.m_237115_("gui.camera_anim.cinematic_library.time");
    private static final Component EMPTY =
        Component.m_237115_("gui.camera_anim.cinematic_library.empty");
    private static final Component SELECTED =
        Component.m_237115_("gui.camera_anim.cinematic_library.selected");
    private static final Component NONE =
        Component.m_237115_("gui.camera_anim.cinematic_library.none");

    private static final Component SAVE_TITLE =
        Component.m_237115_("gui.camera_anim.cinematic_library.save_title");
    private static final Component RENAME_TITLE =
        Component.m_237115_("gui.camera_anim.cinematic_library.rename_title");
    private static final Component DUPLICATE_TITLE =
        Component.m_237115_("gui.camera_anim.cinematic_library.duplicate_title");

    private static final Component FILE_SAVE_ERROR =
        Component.m_237115_("gui.camera_anim.cinematic_library.file_save_error");
    private static final Component FILE_LOAD_SUCCESS =
        Component.m_237115_("gui.camera_anim.cinematic_library.file_load_success");
    private static final Component FILE_LOAD_ERROR =
        Component.m_237115_("gui.camera_anim.cinematic_library.file_load_error");

    /**
     * Every library entry, newest first, refilled by refresh; the rows shown are the subset that
     * filtered() derives from it.
     */
    private final List<CinematicLibrary.Entry> entries = new ArrayList<>();

    private ThemedEditBox searchBox;
    private ThemedButton loadBtn;
    private ThemedButton renameBtn;
    private ThemedButton duplicateBtn;
    private ThemedButton deleteBtn;

    /**
     * Raw search text; filtered() lowercases it on each call.
     */
    private String filter = "";
    /** Id of the selected row, or {@code null} for the "none" state (buttons disabled). */
    private String selectedId = null;
    /**
     * Index into the filtered list of the first visible row; refresh, render, dragging and the
     * wheel all clamp it to [0, matches - visible rows].
     */
    private int scrollOffset = 0;

    // Double-click to load.
    private long lastClickTime = 0L;
    /**
     * Paired with lastClickTime to tell a double-click on the same row from two single clicks.
     */
    private String lastClickId = null;
    /**
     * Set only when a press lands on the scrollbar thumb and cleared on any mouse release.
     */
    private boolean draggingScroll = false;

    // Layout geometry computed on init.
    private int listTop;
    private int listBottom;
    private int listRight;
    private int timeX;
    private int sbX;
    private int actionBarY;
    private int headerY;

    public CinematicLibraryScreen() {
        super(Component.m_237113_("cinematic library"));
    }

    @Override
    protected void m_7856_() {
        int top = MARGIN - 4;
        int barH = 20;

        // Right side of the title row: REFRESH leftmost, SAVE rightmost.
        int saveW = 72;
        int refreshW = 60;
        // With a 400 px wide screen, SAVE starts at x 312 and REFRESH at 246.
        int saveX = this.f_96543_ - MARGIN - saveW;
        int refreshX = saveX - 6 - refreshW;
        m_142416_(new ThemedButton(refreshX, top, refreshW, barH, REFRESH, b -> refresh()));
        m_142416_(new ThemedButton(saveX, top, saveW, barH, SAVE_BUTTON, b -> openSave()));

        // Search box under the top row, spanning the panel.
        int searchY = top + barH + 6;
        searchBox = m_142416_(
            new ThemedEditBox(this.f_96547_, MARGIN, searchY, this.f_96543_ - MARGIN * 2, 18, SEARCH_HINT));
        searchBox.m_257771_(SEARCH_HINT);
        // Putting the old filter back means a setup rerun, such as returning from a sub-screen,
        // keeps the current search.
        searchBox.m_94144_(filter);
        searchBox.m_94151_(s -> {
            filter = s;
            // The filtered list changes with each keystroke, so the view jumps back to the first
            // match.
            scrollOffset = 0;
        });

        // The 18 px search box plus an 8 px gap places the header row, and the list begins one row
        // below it.
        headerY = searchY + 18 + 8;
        listTop = headerY + ROW_H;
        actionBarY = this.f_96544_ - MARGIN - barH;
        listBottom = actionBarY - 8;
        listRight = this.f_96543_ - MARGIN;
        sbX = listRight - SB_W;
        // With width 400: listRight 384, scrollbar at 378, time column at 244.
        timeX = sbX - 4 - TIME_COL_W;

        // Action bar: LOAD, RENAME, DUPLICATE, DELETE (right-aligned).
        int btnW = 70;
        int gap = 6;
        // Four 70 px buttons and three 6 px gaps take 298 px and are right-aligned; width 400
        // gives barX 86.
        int barX = this.f_96543_ - MARGIN - (btnW * 4 + gap * 3);
        // Each action handler does nothing while no row is selected.
        loadBtn = m_142416_(new ThemedButton(barX, actionBarY, btnW, barH, LOAD,
            b -> { if (selectedId != null) loadEntry(selectedId); }));
        renameBtn = m_142416_(new ThemedButton(barX + btnW + gap, actionBarY, btnW, barH, RENAME,
            b -> { if (selectedId != null) openRename(selectedId); }));
        duplicateBtn = m_142416_(new ThemedButton(barX + (btnW + gap) * 2, actionBarY, btnW, barH,
            DUPLICATE, b -> { if (selectedId != null) openDuplicate(selectedId); }));
        deleteBtn = m_142416_(new ThemedButton(barX + (btnW + gap) * 3, actionBarY, btnW, barH, DELETE,
            b -> { if (selectedId != null) openDelete(selectedId); }));

        // Must come after the buttons exist, because refresh ends in updateActionState, which
        // writes their active flags.
        refresh();
    }

    /**
     * Reloads the entries from {@link CinematicLibrary#list()}, newest first, and
     * clamps the scroll position.
     */
    private void refresh() {
        entries.clear();
        entries.addAll(CinematicLibrary.list());
        // Compares b to a, so larger lastModified values, meaning newer entries, come first.
        entries.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // Clamps against the filtered count so a shrunken library cannot leave the offset past the
        // end; 25 matches with 10 visible rows gives a maximum of 15.
        int maxOffset = Math.max(0, filtered().size() - visibleRows());
        scrollOffset = Mth.m_14045_(scrollOffset, 0, maxOffset);
        updateActionState();
    }

    /** Enables/disables the action buttons based on the selection, and clears a stale selection. */
    private void updateActionState() {
        // The check runs against all entries, not the filtered ones, so a selection hidden by the
        // search survives, while one whose id has left the library is cleared.
        boolean has = selectedId != null && entries.stream().anyMatch(e -> e.id().equals(selectedId));
        if (!has) selectedId = null;
        boolean on = selectedId != null;
        // The four action buttons are active only while a selection exists.
        loadBtn.f_93623_ = on;
        renameBtn.f_93623_ = on;
        duplicateBtn.f_93623_ = on;
        deleteBtn.f_93623_ = on;
    }

    private List<CinematicLibrary.Entry> filtered() {
        // A null filter counts as empty; Locale.ROOT keeps the case folding the same whatever the
        // user's locale.
        String q = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        List<CinematicLibrary.Entry> out = new ArrayList<>();
        for (CinematicLibrary.Entry e : entries) {
            // An empty query keeps every entry; matches keep their newest-first order.
            if (!q.isEmpty() && !e.id().toLowerCase(Locale.ROOT).contains(q)) continue;
            out.add(e);
        }
        return out;
    }

    private int visibleRows() {
        // Counts only whole rows, so leftover pixels are dropped; a 200 px list gives 16 rows, and
        // a negative height gives 0.
        return Math.max(0, (listBottom - listTop) / ROW_H);
    }

    private static String formatTime(long epochMs) {
        return FORMATTER.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMs), ZONE_ID));
    }

    @Override
    public void m_280273_(GuiGraphics g) {
        Theme.dim(g, f_96543_, f_96544_);
    }

    /**
     * Draws the dimmed background and widgets first, then the headers, the list panel, the rows
     * and the selection status line.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Title + column headers.
        g.m_280430_(this.f_96547_, TITLE_TEXT, MARGIN, MARGIN + 2, 0xFFEBCB8B);
        g.m_280430_(this.f_96547_, NAME_COL, MARGIN, headerY, 0xFFEBCB8B);
        g.m_280430_(this.f_96547_, TIME_COL, timeX, headerY, 0xFFEBCB8B);

        // Recessed viewing panel behind the list rows.
        Theme.field(g, MARGIN - 2, listTop - 2, listRight - MARGIN + 4, listBottom - listTop + 4, false);

        List<CinematicLibrary.Entry> f = filtered();
        int visible = visibleRows();
        int maxOffset = Math.max(0, f.size() - visible);
        // Clamped again every frame because the search can shrink the list between refreshes.
        scrollOffset = Mth.m_14045_(scrollOffset, 0, maxOffset);

        if (f.isEmpty()) {
            // The empty-list message is centred between the left margin and the scrollbar.
            g.m_280653_(this.f_96547_, EMPTY, (MARGIN + sbX) / 2, listTop + 8, 0xFFB0B0B0);
        } else {
            // Stops at whichever comes first: the last visible row or the end of the filtered
            // list.
            for (int i = 0; i < visible && i + scrollOffset < f.size(); i++) {
                CinematicLibrary.Entry e = f.get(i + scrollOffset);
                int y = listTop + i * ROW_H;
                boolean sel = e.id().equals(selectedId);
                // Uses the same row bounds as the click handler, so the highlighted row is the one
                // a click would hit.
                boolean hover = mouseX >= MARGIN && mouseX < sbX && mouseY >= y && mouseY < y + ROW_H;
                // The selection highlight, at alpha 0x60, is stronger than the hover highlight at
                // 0x30, and it takes precedence when both apply.
                if (sel) {
                    g.m_280509_(MARGIN, y, sbX, y + ROW_H, 0x6090EE90);
                } else if (hover) {
                    g.m_280509_(MARGIN, y, sbX, y + ROW_H, 0x3090EE90);
                }
                g.m_280488_(this.f_96547_, e.id(), MARGIN + 4, y + 2, 0xFFFFFFFF);
                g.m_280488_(this.f_96547_, formatTime(e.lastModified()), timeX, y + 2,
                             sel ? 0xFFFFFFFF : 0xFFB0B0B0);
            }
            renderScrollbar(g, f.size(), visible);
        }

        // Selected status line above the action bar.
        int barTextY = actionBarY + 6;
        g.m_280430_(this.f_96547_, SELECTED, MARGIN, barTextY, 0xFFB0B0B0);
        Component sel = selectedId == null ? NONE : Component.m_237113_(selectedId);
        // The selected id is drawn 4 px after the label's measured width, in green when set and
        // grey for the none text.
        g.m_280430_(this.f_96547_, sel, MARGIN + this.f_96547_.m_92852_(SELECTED) + 4, barTextY,
                     selectedId == null ? 0xFFB0B0B0 : 0xFF90EE90);
    }

    /** A slim, draggable scrollbar along the list's right edge. */
    private void renderScrollbar(GuiGraphics g, int total, int visible) {
        int sbY = listTop;
        int sbH = listBottom - listTop;
        g.m_280509_(sbX, sbY, sbX + SB_W, sbY + sbH, 0x40000000);
        // The track is always drawn; the thumb appears only when there are more matches than
        // visible rows.
        if (total <= visible) return;
        // The thumb is proportional but at least 16 px. For a 200 px track, 16 visible rows and 40
        // matches: the thumb is 80 px, the maximum offset is 24, and offset 12 puts it 60 px down.
        int thumbH = Math.max(16, sbH * visible / total);
        int maxOffset = total - visible;
        int thumbY = sbY + (maxOffset == 0 ? 0 : (sbH - thumbH) * scrollOffset / maxOffset);
        g.m_280509_(sbX, thumbY, sbX + SB_W, thumbY + thumbH, 0xA0FFFFFF);
    }

    /**
     * Repeats renderScrollbar's geometry so hit-testing matches the drawn thumb; it is called only
     * when total exceeds visible, which keeps total above zero.
     */
    private int thumbY(int total, int visible) {
        int sbH = listBottom - listTop;
        int thumbH = Math.max(16, sbH * visible / total);
        int maxOffset = total - visible;
        return listTop + (maxOffset == 0 ? 0 : (sbH - thumbH) * scrollOffset / maxOffset);
    }

    private int thumbH(int total, int visible) {
        int sbH = listBottom - listTop;
        return Math.max(16, sbH * visible / total);
    }

    /** Click selects; double-click loads. Pressing on the scrollbar thumb starts a drag. */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Any left press in the scrollbar column is consumed, but only a press on the thumb starts
        // a drag; a press on the bare track does not move the list.
        if (button == 0 && mx >= sbX && mx < sbX + SB_W && my >= listTop && my < listBottom) {
            List<CinematicLibrary.Entry> f = filtered();
            int visible = visibleRows();
            if (f.size() > visible) {
                int ty = thumbY(f.size(), visible);
                int th = thumbH(f.size(), visible);
                if (my >= ty && my < ty + th) {
                    draggingScroll = true;
                    return true;
                }
            }
            return true;
        }

        // Widgets such as the buttons and the search box get the click before row hit-testing.
        if (super.m_6375_(mx, my, button)) return true;

        if (button == 0 && mx >= MARGIN && mx < sbX && my >= listTop && my < listBottom) {
            List<CinematicLibrary.Entry> f = filtered();
            // Converts y to a row index; 30 px below listTop is row 2, plus the scroll offset.
            int idx = (int) ((my - listTop) / ROW_H) + scrollOffset;
            // The last bound rejects clicks on the partial strip below the last whole row.
            if (idx >= 0 && idx < f.size() && idx < scrollOffset + visibleRows()) {
                String id = f.get(idx).id();
                long now = System.currentTimeMillis();
                // A double-click loads without changing selectedId.
                if (id.equals(lastClickId) && now - lastClickTime < 300) {
                    // Second click on the same row within 300 ms loads it.
                    loadEntry(id);
                } else {
                    selectedId = id;
                    updateActionState();
                }
                // Every row click updates the pair, so a third quick click on the same row loads
                // again.
                lastClickId = id;
                lastClickTime = now;
                return true;
            }
        }
        return false;
    }

    /** Dragging the scrollbar thumb scrolls the list. */
    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Drags that did not start on the thumb go to the widgets.
        if (draggingScroll) {
            dragToScroll(my);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Any button release ends a thumb drag.
        draggingScroll = false;
        return super.m_6348_(mx, my, button);
    }

    /**
     * Maps the pointer's position along the track straight to an offset: the top gives 0 and the
     * bottom the maximum. For a 200 px track, a pointer 150 px down and a maximum of 24 gives
     * offset 18.
     */
    private void dragToScroll(double my) {
        int visible = visibleRows();
        int maxOffset = Math.max(0, filtered().size() - visible);
        if (maxOffset == 0) { scrollOffset = 0; return; }
        double frac = (my - listTop) / (listBottom - listTop);
        scrollOffset = Mth.m_14045_((int) Math.round(frac * maxOffset), 0, maxOffset);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int visible = visibleRows();
        int maxOffset = Math.max(0, filtered().size() - visible);
        // Moves one row per wheel event whatever the size of delta; a positive delta scrolls
        // toward the top. The event is always consumed.
        scrollOffset = Mth.m_14045_(scrollOffset - (int) Math.signum(delta), 0, maxOffset);
        return true;
    }

    // ---- operations ----

    private void loadEntry(String id) {
        GlobalCameraPath loaded = CinematicLibrary.load(id);
        // A null from load signals a failure, reported through the error info screen.
        if (loaded == null) {
            ClientUtil.pushGuiLayer(new InfoScreen(FILE_LOAD_ERROR));
            return;
        }
        // The loaded path and its actors replace the editor's current ones, and the undo history
        // of the previous path is cleared.
        CameraAnimIdeCache.setPath(loaded);
        CameraAnimIdeCache.replaceActors(loaded.getActors());
        EditHistory.clear();
        ClientUtil.pushGuiLayer(new InfoScreen(FILE_LOAD_SUCCESS));
    }

    /**
     * SAVE: opens the name/nativity form for the current path and stores it in the
     * library under the chosen name.
     */
    private void openSave() {
        // The callback sets the native flag on the cached path itself before saving, so the flag
        // stays changed even if the save fails. It returns FILE_SAVE_ERROR on failure, or null
        // after selecting the saved name.
        final GlobalCameraPath cur = CameraAnimIdeCache.getPath();
        f_96541_.m_91152_(new CinematicDetailsScreen(this, SAVE_TITLE, SAVE, cur.getId(),
            cur.isNativeMode(), cur.getId(), (name, nat) -> {
                cur.setNativeMode(nat);
                GlobalCameraPath out = cur.resetID(name);
                out.setActors(CameraAnimIdeCache.getActors());
                // The current time in milliseconds is stamped as the version.
                out.setVersion(System.currentTimeMillis());
                if (!CinematicLibrary.save(out)) return FILE_SAVE_ERROR;
                selectedId = name;
                return null;
            }));
    }

    private void openRename(final String src) {
        GlobalCameraPath s = CinematicLibrary.load(src);
        // The native flag is read from the stored file and defaults to false when the load fails.
        final boolean nat = s != null && s.isNativeMode();
        f_96541_.m_91152_(new CinematicDetailsScreen(this, RENAME_TITLE, RENAME, src, nat, src, (name, n) -> {
            if (!CinematicLibrary.rename(src, name, n)) return FILE_SAVE_ERROR;
            selectedId = name;
            return null;
        }));
    }

    private void openDuplicate(final String src) {
        GlobalCameraPath s = CinematicLibrary.load(src);
        final boolean nat = s != null && s.isNativeMode();
        // The suggested name is the source id plus "_copy".
        f_96541_.m_91152_(new CinematicDetailsScreen(this, DUPLICATE_TITLE, DUPLICATE, src + "_copy", nat, null, (name, n) -> {
            if (!CinematicLibrary.copy(src, name, n)) return FILE_SAVE_ERROR;
            selectedId = name;
            return null;
        }));
    }

    private void openDelete(final String src) {
        // A translated prompt with the source id as its argument.
        Component msg = Component.m_237110_("gui.camera_anim.cinematic_library.delete_confirm", src);
        f_96541_.m_91152_(new ConfirmScreen(this, msg, DELETE, () -> {
            // The result of delete is ignored, and the selection is cleared either way.
            CinematicLibrary.delete(src);
            selectedId = null;
        }));
    }
}
