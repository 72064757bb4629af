package net.minecraft.client.gui.components.events;

/**
 * Stand-in for Minecraft 1.20.1's GuiEventListener (net.minecraft.client.gui.components.events):
 * the input callbacks of a GUI element; each returns true when it handled the event.
 */
public interface GuiEventListener {
    /** mouseClicked(x, y, button). */
    default boolean m_6375_(double x, double y, int button) {
        return false;
    }

    /** mouseReleased(x, y, button). */
    default boolean m_6348_(double x, double y, int button) {
        return false;
    }

    /** mouseDragged(x, y, button, dx, dy). */
    default boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return false;
    }

    /** mouseScrolled(x, y, delta). */
    default boolean m_6050_(double x, double y, double delta) {
        return false;
    }

    /** keyPressed(key, scancode, modifiers). */
    default boolean m_7933_(int key, int scancode, int modifiers) {
        return false;
    }

    /** keyReleased(key, scancode, modifiers). */
    default boolean m_7920_(int key, int scancode, int modifiers) {
        return false;
    }

    /** charTyped(char, modifiers). */
    default boolean m_5534_(char c, int modifiers) {
        return false;
    }

    /** isMouseOver(x, y). */
    default boolean m_5953_(double x, double y) {
        return false;
    }

    /** setFocused(focused). */
    void m_93692_(boolean focused);

    /** isFocused(). */
    boolean m_93696_();
}
