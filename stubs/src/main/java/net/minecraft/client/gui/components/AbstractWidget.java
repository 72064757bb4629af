package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft 1.20.1's AbstractWidget (net.minecraft.client.gui.components): a
 * rectangle with a message that is visible/active, hovered and focused, and turns left clicks
 * inside it into onClick, releases into onRelease and drags into onDrag.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    private int x;
    private int y;
    private int width;
    private int height;
    private Component message;
    /** isHovered (set each render). */
    protected boolean f_93622_;
    /** active: inactive widgets take no clicks. */
    public boolean f_93623_ = true;
    /** visible. */
    public boolean f_93624_ = true;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render(graphics, mouseX, mouseY, partialTick): updates hover, then renderWidget when visible. */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    /** renderWidget(graphics, mouseX, mouseY, partialTick). */
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** updateWidgetNarration(output). */
    protected abstract void m_168797_(NarrationElementOutput output);

    /** onClick(x, y). */
    public void m_5716_(double mouseX, double mouseY) {
    }

    /** onRelease(x, y). */
    public void m_7691_(double mouseX, double mouseY) {
    }

    /** onDrag(x, y, dx, dy). */
    protected void m_7212_(double mouseX, double mouseY, double dx, double dy) {
    }

    /** isValidClickButton(button): the left button. */
    protected boolean m_7972_(int button) {
        return button == 0;
    }

    /** clicked(x, y): active, visible and inside. */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** mouseClicked: a left click on an active, visible widget runs onClick. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (m_7972_(button) && m_93680_(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouseReleased: onRelease for the left button. */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (m_7972_(button)) {
            m_7691_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouseDragged: onDrag for the left button. */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (m_7972_(button)) {
            m_7212_(mouseX, mouseY, dx, dy);
            return true;
        }
        return false;
    }

    /** isMouseOver(x, y). */
    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return m_93680_(mouseX, mouseY);
    }

    /** setFocused(focused). */
    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** isFocused(). */
    @Override
    public boolean m_93696_() {
        return focused;
    }

    /** isHoveredOrFocused(). */
    public boolean m_198029_() {
        return f_93622_ || focused;
    }

    /** getX(). */
    public int m_252754_() {
        return x;
    }

    /** getY(). */
    public int m_252907_() {
        return y;
    }

    /** setY(y). */
    public void m_253211_(int y) {
        this.y = y;
    }

    /** setPosition(x, y). */
    public void m_264152_(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** getWidth(). */
    public int m_5711_() {
        return width;
    }

    /** getHeight(). */
    public int m_93694_() {
        return height;
    }

    /** getMessage(). */
    public Component m_6035_() {
        return message;
    }

    /** setMessage(message). */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** setTooltip(tooltip). */
    public void m_257544_(Tooltip tooltip) {
    }
}
