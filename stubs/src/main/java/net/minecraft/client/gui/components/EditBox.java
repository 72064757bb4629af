package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft 1.20.1's EditBox (net.minecraft.client.gui.components): a one-line text
 * field with a value, a cursor and selection, a maximum length, a filter that vetoes edits and a
 * responder told of every change. Typed chars insert at the cursor when focused; Backspace,
 * Delete, arrows (Ctrl: by word, Shift: select), Home, End and Ctrl+A edit and move.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int cursorPos;
    private int highlightPos;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** getValue(). */
    public String m_94155_() {
        return value;
    }

    /** setValue(text): ignored if the filter rejects it; cut to maxLength; cursor to the end. */
    public void m_94144_(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        highlightPos = cursorPos;
        onValueChange();
    }

    /** setMaxLength(length): cuts the value when longer. */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
            highlightPos = Math.min(highlightPos, length);
            onValueChange();
        }
    }

    /** setResponder(responder): told the new value on every change. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setHint(hint): the grey text shown while empty and unfocused. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setBordered(bordered). */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** insertText(text): replaces the selection at the cursor, within maxLength and the filter. */
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        StringBuilder clean = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (allowed(c)) {
                clean.append(c);
            }
        }
        String add = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        String next = value.substring(0, start) + add + value.substring(end);
        if (!filter.test(next)) {
            return;
        }
        value = next;
        cursorPos = start + add.length();
        highlightPos = cursorPos;
        onValueChange();
    }

    private static boolean allowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_();
    }

    private void deleteText(int count, boolean words) {
        if (cursorPos != highlightPos) {
            m_94164_("");
            return;
        }
        int target = words ? wordPosition(count) : cursorPos + count;
        target = Math.max(0, Math.min(value.length(), target));
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start == end) {
            return;
        }
        String next = value.substring(0, start) + value.substring(end);
        if (!filter.test(next)) {
            return;
        }
        value = next;
        cursorPos = start;
        highlightPos = start;
        onValueChange();
    }

    /** The position |count| words away from the cursor (negative: to the left). */
    private int wordPosition(int count) {
        int pos = cursorPos;
        for (int i = 0; i < Math.abs(count); i++) {
            if (count > 0) {
                while (pos < value.length() && value.charAt(pos) != ' ') {
                    pos++;
                }
                while (pos < value.length() && value.charAt(pos) == ' ') {
                    pos++;
                }
            } else {
                while (pos > 0 && value.charAt(pos - 1) == ' ') {
                    pos--;
                }
                while (pos > 0 && value.charAt(pos - 1) != ' ') {
                    pos--;
                }
            }
        }
        return pos;
    }

    private void moveCursorTo(int pos, boolean select) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (!select) {
            highlightPos = cursorPos;
        }
    }

    /** keyPressed: editing and cursor keys while focused. */
    @Override
    public boolean m_7933_(int key, int scancode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0 || Screen.m_96638_();
        boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0 || Screen.m_96637_();
        if (ctrl && key == GLFW.GLFW_KEY_A) {
            cursorPos = value.length();
            highlightPos = 0;
            return true;
        }
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE:
                deleteText(-1, ctrl);
                return true;
            case GLFW.GLFW_KEY_DELETE:
                deleteText(1, ctrl);
                return true;
            case GLFW.GLFW_KEY_RIGHT:
                moveCursorTo(ctrl ? wordPosition(1) : cursorPos + 1, shift);
                return true;
            case GLFW.GLFW_KEY_LEFT:
                moveCursorTo(ctrl ? wordPosition(-1) : cursorPos - 1, shift);
                return true;
            case GLFW.GLFW_KEY_HOME:
                moveCursorTo(0, shift);
                return true;
            case GLFW.GLFW_KEY_END:
                moveCursorTo(value.length(), shift);
                return true;
            default:
                return false;
        }
    }

    /** charTyped: inserts an allowed char while focused. */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput() || !allowed(c)) {
            return false;
        }
        m_94164_(String.valueOf(c));
        return true;
    }

    /** onClick: puts the cursor under the mouse. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - m_252754_() - (bordered ? 4 : 0);
        moveCursorTo(font.m_92834_(value, offset).length(), false);
    }

    /** renderWidget: the box (when bordered), then the value or the hint. */
    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + m_5711_() + 1, y + m_93694_() + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + m_5711_(), y + m_93694_(), 0xFF000000);
        }
        int tx = bordered ? x + 4 : x;
        int ty = bordered ? y + (m_93694_() - 8) / 2 : y;
        if (value.isEmpty() && hint != null && !m_93696_()) {
            g.m_280430_(font, hint, tx, ty, 0xFF808080);
        } else {
            g.m_280056_(font, value, tx, ty, 0xFFE0E0E0, true);
        }
    }

    /** updateWidgetNarration: the value. */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, Component.m_237113_(value));
    }
}
