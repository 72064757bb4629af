package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

/**
 * Stand-in for Minecraft 1.20.1's ContainerEventHandler (net.minecraft.client.gui.components.events):
 * routes input to the children: a click goes to the first child that takes it (which becomes focused
 * and, for the left button, starts a drag); drags go to the focused child while dragging; releases
 * and scrolls go to the child under the mouse; keys and chars go to the focused child.
 */
public interface ContainerEventHandler extends GuiEventListener {
    /** children(). */
    List<? extends GuiEventListener> m_6702_();

    /** isDragging(). */
    boolean m_7282_();

    /** setDragging(dragging). */
    void m_7897_(boolean dragging);

    /** getFocused(). */
    GuiEventListener m_7222_();

    /** setFocused(child). */
    void m_7522_(GuiEventListener child);

    /** getChildAt(x, y): the first child the mouse is over. */
    default Optional<GuiEventListener> m_94729_(double x, double y) {
        for (GuiEventListener child : m_6702_()) {
            if (child.m_5953_(x, y)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    /** mouseClicked: the first child taking it gets focus (and a drag for the left button). */
    @Override
    default boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_6375_(x, y, button)) {
                m_7522_(child);
                if (button == 0) {
                    m_7897_(true);
                }
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: ends the drag; the child under the mouse. */
    @Override
    default boolean m_6348_(double x, double y, int button) {
        m_7897_(false);
        return m_94729_(x, y).filter(c -> c.m_6348_(x, y, button)).isPresent();
    }

    /** mouseDragged: the focused child while dragging with the left button. */
    @Override
    default boolean m_7979_(double x, double y, int button, double dx, double dy) {
        GuiEventListener focused = m_7222_();
        return focused != null && m_7282_() && button == 0 && focused.m_7979_(x, y, button, dx, dy);
    }

    /** mouseScrolled: the child under the mouse. */
    @Override
    default boolean m_6050_(double x, double y, double delta) {
        return m_94729_(x, y).filter(c -> c.m_6050_(x, y, delta)).isPresent();
    }

    /** keyPressed: the focused child. */
    @Override
    default boolean m_7933_(int key, int scancode, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_7933_(key, scancode, modifiers);
    }

    /** keyReleased: the focused child. */
    @Override
    default boolean m_7920_(int key, int scancode, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_7920_(key, scancode, modifiers);
    }

    /** charTyped: the focused child. */
    @Override
    default boolean m_5534_(char c, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_5534_(c, modifiers);
    }
}
