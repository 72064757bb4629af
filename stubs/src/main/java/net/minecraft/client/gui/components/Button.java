package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft 1.20.1's Button (net.minecraft.client.gui.components): a widget that
 * runs its OnPress on a left click or on Enter/Space while focused, and draws its label.
 */
public class Button extends AbstractWidget {
    /** DEFAULT_NARRATION: narrates the default message as is. */
    protected static final CreateNarration f_252438_ = Supplier::get;

    private final OnPress onPress;
    private final CreateNarration createNarration;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress,
                     CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.createNarration = createNarration;
    }

    /** onPress(): runs the action. */
    public void m_5691_() {
        onPress.onPress(this);
    }

    /** onClick(x, y): presses. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    /** keyPressed: Enter, Space and keypad Enter press an active, visible button. */
    @Override
    public boolean m_7933_(int key, int scancode, int modifiers) {
        if (!f_93623_ || !f_93624_) {
            return false;
        }
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_KP_ENTER) {
            m_5691_();
            return true;
        }
        return false;
    }

    /** renderWidget: a plain box with the centred label. */
    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(),
                m_198029_() ? 0xFF808080 : 0xFF404040);
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + m_5711_() / 2,
                m_252907_() + (m_93694_() - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    /** updateWidgetNarration: the title. */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE,
                createNarration.createNarrationMessage(() -> Component.m_237113_(m_6035_().getString())));
    }

    /** The action run on press. */
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    /** Builds the narration text from the default one. */
    @FunctionalInterface
    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration);
    }
}
