/*
 * Runs a name-and-native dialog over a parent screen. m_7856_ centers a 220 by 118 panel holding a
 * name box, a native toggle, and Cancel and confirm buttons. confirm() checks the trimmed name,
 * asks CinematicLibrary whether it clashes with a different cinematic, and passes accepted input
 * to onConfirm. The armed and armedName pair carries state between confirm clicks and m_88315_,
 * which disarms once the typed name no longer matches. Cancel and a successful confirm both return
 * to the parent through m_7379_.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.client.gui.Theme;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;
import dev.pellatec.lumiera.client.gui.widget.ThemedEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedToggle;
import dev.pellatec.lumiera.commandutil.CinematicLibrary;

import java.util.function.BiFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A small modal that collects a cinematic's <b>name</b> and its <b>native</b> flag - the
 * two things the library needs before a save can commit.
 *
 * <p>Validation: non-empty and no {@code / \ : * ? " < > |}. If the name collides with a
 * different existing cinematic the first confirm <b>arms</b> an overwrite warning instead
 * of acting; a second confirm with the same name proceeds. Editing the name disarms it.</p>
 */
public class CinematicDetailsScreen extends Screen {

    /**
     * Any of these characters anywhere in the trimmed name rejects it; indexOf checks each
     * character, so their order here does not matter.
     */
    private static final String ILLEGAL = "/\\:*?\"<>|";
    /**
     * Used for error messages; the armed overwrite warning draws in 0xFFFFD27A instead.
     */
    private static final int ERROR_COLOR = 0xFFFF6B6B;

    private static final Component NAME = Component.m_237115_("gui.camera_anim.cinematic_library.name");
    private static final Component NATIVE = Component.m_237115_("gui.camera_anim.cinematic_library.native_mode");
    private static final Component CANCEL = Component.m_237115_("gui.camera_anim.cinematic_library.cancel");
    private static final Component OVERWRITE = Component.m_237115_("gui.camera_anim.cinematic_library.overwrite");
    private static final Component WARN_EXISTS = Component.m_237115_("gui.camera_anim.cinematic_library.overwrite_warn");
    private static final Component NAME_EMPTY = Component.m_237115_("gui.camera_anim.cinematic_library.name_empty");
    private static final Component NAME_INVALID = Component.m_237115_("gui.camera_anim.cinematic_library.name_invalid");

    private final Screen parent;
    private final Component title;
    private final Component confirmLabel;
    private final String initialName;
    private final boolean initialNative;
    /**
     * Name the cinematic had when the dialog opened. Reusing it never counts as a collision; when
     * it is null, any existing name collides.
     */
    private final String originalId;
    /** Called with the validated (name, native); returns null on success or an error. */
    private final BiFunction<String, Boolean, Component> onConfirm;

    private ThemedEditBox nameBox;
    private ThemedToggle nativeToggle;
    private ThemedButton confirmBtn;

    /**
     * Null means no message line is drawn.
     */
    private Component message = null;
    /** Overwrite-confirm armed: a second confirm with the same name proceeds. */
    private boolean armed = false;
    /**
     * Name the warning was armed for; a second confirm must match it exactly after trimming.
     */
    private String armedName = "";

    /**
     * Set in m_7856_ and reused by both drawing methods, so the layout and the drawn labels stay
     * aligned.
     */
    private int panelX, panelY, panelW, panelH;

    public CinematicDetailsScreen(Screen parent, Component title, Component confirmLabel,
                                  String initialName, boolean initialNative, String originalId,
                                  BiFunction<String, Boolean, Component> onConfirm) {
        super(title);
        this.parent = parent;
        this.title = title;
        this.confirmLabel = confirmLabel;
        this.initialName = initialName;
        this.initialNative = initialNative;
        this.originalId = originalId;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void m_7856_() {
        panelW = 220;
        panelH = 118;
        // Centers the panel; e.g. a width of 480 gives panelX (480 - 220) / 2 = 130.
        panelX = (f_96543_ - panelW) / 2;
        panelY = (f_96544_ - panelH) / 2;

        int pad = 10;
        int rowH = 18;
        int labelW = 50;
        // With pad 10 and labelW 50, fields start 66 px into the panel and are 220 - 10 - 66 = 144
        // px wide.
        int fieldX = panelX + pad + labelW + 6;
        int fieldW = panelX + panelW - pad - fieldX;

        // Row offset 22 must match the label offsets in m_88315_.
        int y = panelY + 22;
        nameBox = m_142416_(new ThemedEditBox(f_96547_, fieldX, y, fieldW, rowH, NAME));
        nameBox.m_94199_(64);
        nameBox.m_94144_(initialName);
        m_264313_(nameBox);
        y += rowH + 6;
        nativeToggle = m_142416_(new ThemedToggle(fieldX, y, 48, rowH, initialNative));

        // Buttons centered along the bottom.
        int btnW = 80;
        int gap = 8;
        int by = panelY + panelH - pad - 20;
        // Centers both buttons with the gap: (220 - (160 + 8)) / 2 = 26 px from the panel's left
        // edge.
        int bx = panelX + (panelW - (btnW * 2 + gap)) / 2;
        m_142416_(new ThemedButton(bx, by, btnW, 20, CANCEL, b -> m_7379_()));
        confirmBtn = m_142416_(new ThemedButton(bx + btnW + gap, by, btnW, 20,
                confirmLabel, b -> confirm()));
    }

    private void confirm() {
        String name = nameBox.m_94155_().trim();
        if (name.isEmpty()) { message = NAME_EMPTY; disarm(); return; }
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL.indexOf(name.charAt(i)) >= 0) { message = NAME_INVALID; disarm(); return; }
        }
        // Exists in the library and is not this cinematic's own name.
        boolean collision = CinematicLibrary.exists(name) && !name.equals(originalId);
        // The first click on a colliding name only arms the warning and relabels the button. A
        // second click with the same name falls through, e.g. existing "intro" renamed from
        // "draft" needs two clicks.
        if (collision && !(armed && name.equals(armedName))) {
            armed = true;
            armedName = name;
            message = WARN_EXISTS;
            confirmBtn.m_93666_(OVERWRITE);
            return;
        }
        // A non-null result is shown as an error and keeps the dialog open; null closes it.
        Component err = onConfirm.apply(name, nativeToggle.getValue());
        if (err != null) { message = err; disarm(); return; }
        m_7379_();
    }

    /**
     * Leaves message as it is; callers set it themselves.
     */
    private void disarm() {
        armed = false;
        confirmBtn.m_93666_(confirmLabel);
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        // Dim the editor behind so the modal reads as a modal.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0x80000000);
        // Panel drawn over the dimmed backdrop, at the geometry computed in m_7856_.
        Theme.panel(graphics, panelX, panelY, panelW, panelH);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Editing the name after an overwrite warning is armed cancels that arming.
        if (armed && !nameBox.m_94155_().trim().equals(armedName)) {
            message = null;
            disarm();
        }
        // Background first so super draws the widgets on top of the panel.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick); // widgets
        int pad = 10;
        int rowH = 18;
        graphics.m_280430_(f_96547_, title, panelX + pad, panelY + 8, 0xFFEBCB8B);
        // Vertically centers the 8 px text in the 18 px row: 22 + 5 = 27.
        graphics.m_280430_(f_96547_, NAME, panelX + pad, panelY + 22 + (rowH - 8) / 2, 0xFFFFFFFF);
        graphics.m_280430_(f_96547_, NATIVE, panelX + pad, panelY + 22 + rowH + 6 + (rowH - 8) / 2, 0xFFFFFFFF);
        if (message != null) {
            // 74 px below the panel top, which places it just above the buttons at 88.
            graphics.m_280430_(f_96547_, message, panelX + pad, panelY + panelH - 44,
                    armed ? 0xFFFFD27A : ERROR_COLOR);
        }
    }

    @Override
    public void m_7379_() {
        // Unlike the other screens, goes to parent with no null check.
        f_96541_.m_91152_(parent);
    }
}
