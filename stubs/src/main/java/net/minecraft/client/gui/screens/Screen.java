package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft 1.20.1's Screen (net.minecraft.client.gui.screens) with Forge's onClose:
 * holds its widgets (children take input, renderables are drawn, narratables narrated); init
 * fills minecraft/font/size and builds the widgets (rebuilds them when shown again); render draws
 * the background then the renderables; Escape closes; Tab moves focus; other input is routed to
 * the children as ContainerEventHandler does.
 */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    /** title. */
    protected final Component f_96539_;
    /** children: the widgets that take input. */
    protected final List<GuiEventListener> f_96540_ = new ArrayList<>();
    /** narratables. */
    protected final List<NarratableEntry> f_169368_ = new ArrayList<>();
    /** renderables: drawn in order. */
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    /** minecraft. */
    protected Minecraft f_96541_;
    /** font. */
    protected Font f_96547_;
    /** width (GUI pixels). */
    public int f_96543_;
    /** height (GUI pixels). */
    public int f_96544_;
    private boolean initialized;
    private GuiEventListener initialFocus;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(minecraft, width, height): first time builds the widgets, later rebuilds them. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        if (!initialized) {
            m_7856_();
            applyInitialFocus();
        } else {
            m_232761_();
        }
        initialized = true;
    }

    /** init(): adds the widgets. */
    protected void m_7856_() {
    }

    /** rebuildWidgets(): clears widgets and focus, then init(). */
    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
        applyInitialFocus();
    }

    private void applyInitialFocus() {
        if (initialFocus != null && f_96540_.contains(initialFocus)) {
            m_7522_(initialFocus);
        }
        initialFocus = null;
    }

    /** setInitialFocus(listener): focuses it once init is done. */
    protected void m_264313_(GuiEventListener listener) {
        this.initialFocus = listener;
        m_7522_(listener);
    }

    /** addRenderableWidget(widget): drawn, takes input and is narrated. */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        f_169368_.add(widget);
        return widget;
    }

    /** addRenderableOnly(renderable): drawn only. */
    protected <T extends Renderable> T m_169394_(T renderable) {
        f_169369_.add(renderable);
        return renderable;
    }

    /** clearWidgets(). */
    protected void m_169413_() {
        f_96540_.clear();
        f_169369_.clear();
        f_169368_.clear();
    }

    /** children(). */
    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return f_96540_;
    }

    /** render(graphics, mouseX, mouseY, partialTick): each renderable; the background is the screen's own call. */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(f_169369_)) {
            r.m_88315_(g, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground(graphics): a dimming fill. */
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** keyPressed: Escape closes (when allowed), then the focused child, then Tab moves focus. */
    @Override
    public boolean m_7933_(int key, int scancode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        if (super.m_7933_(key, scancode, modifiers)) {
            return true;
        }
        if (key == GLFW.GLFW_KEY_TAB) {
            moveFocus((modifiers & GLFW.GLFW_MOD_SHIFT) != 0 || m_96638_());
            return true;
        }
        return false;
    }

    private void moveFocus(boolean backwards) {
        List<AbstractWidget> focusable = new ArrayList<>();
        for (GuiEventListener l : f_96540_) {
            if (l instanceof AbstractWidget w && w.f_93623_ && w.f_93624_) {
                focusable.add(w);
            }
        }
        if (focusable.isEmpty()) {
            return;
        }
        int i = focusable.indexOf(m_7222_());
        int n = focusable.size();
        int next = i < 0 ? (backwards ? n - 1 : 0) : Math.floorMod(i + (backwards ? -1 : 1), n);
        m_7522_(focusable.get(next));
    }

    /** shouldCloseOnEsc(). */
    public boolean m_6913_() {
        return true;
    }

    /** onClose(): Forge's default pops this GUI layer. */
    public void m_7379_() {
        f_96541_.popGuiLayer();
    }

    /** isPauseScreen(). */
    public boolean m_7043_() {
        return true;
    }

    /** removed(): when the screen is replaced or closed. */
    public void m_7861_() {
    }

    /** hasControlDown(). */
    public static boolean m_96637_() {
        return down(GLFW.GLFW_KEY_LEFT_CONTROL) || down(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /** hasShiftDown(). */
    public static boolean m_96638_() {
        return down(GLFW.GLFW_KEY_LEFT_SHIFT) || down(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /** hasAltDown(). */
    public static boolean m_96639_() {
        return down(GLFW.GLFW_KEY_LEFT_ALT) || down(GLFW.GLFW_KEY_RIGHT_ALT);
    }

    private static boolean down(int key) {
        Minecraft mc = Minecraft.m_91087_();
        long window = mc == null ? 0L : mc.m_91268_().m_85439_();
        return InputConstants.m_84830_(window, key);
    }
}
