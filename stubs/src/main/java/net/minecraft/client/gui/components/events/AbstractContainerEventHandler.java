package net.minecraft.client.gui.components.events;

/**
 * Stand-in for Minecraft 1.20.1's AbstractContainerEventHandler (net.minecraft.client.gui.components.events):
 * keeps the focused child and the dragging flag.
 */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean dragging;

    /** isDragging(). */
    @Override
    public boolean m_7282_() {
        return dragging;
    }

    /** setDragging(dragging). */
    @Override
    public void m_7897_(boolean dragging) {
        this.dragging = dragging;
    }

    /** getFocused(). */
    @Override
    public GuiEventListener m_7222_() {
        return focused;
    }

    /** setFocused(child): unfocuses the old child and focuses the new one. */
    @Override
    public void m_7522_(GuiEventListener child) {
        if (focused != null && focused != child) {
            focused.m_93692_(false);
        }
        if (child != null) {
            child.m_93692_(true);
        }
        focused = child;
    }

    /** setFocused(boolean): a container is focused when it has a focused child. */
    @Override
    public void m_93692_(boolean focused) {
    }

    /** isFocused(). */
    @Override
    public boolean m_93696_() {
        return focused != null;
    }
}
