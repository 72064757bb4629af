package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft 1.20.1's KeyMapping (net.minecraft.client): a named binding (default key,
 * category) that counts clicks. Every mapping created is kept in
 * a static registry by name; the static click/set calls reach all mappings bound to a key.
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private InputConstants.Key key;
    private int clickCount;

    /** KeyMapping(name, keyboard key code, category). */
    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** KeyMapping(name, input type, code, category). */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        this.category = category;
        ALL.put(name, this);
    }

    /** click(key): one click on every mapping bound to the key. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping m : boundTo(key)) {
            m.clickCount++;
        }
    }

    /** set(key, down): setDown on every mapping bound to the key. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping m : boundTo(key)) {
            m.m_7249_(down);
        }
    }

    /** Glue: click on the keyboard key with this GLFW code. */
    public static void click(int keyCode) {
        m_90835_(InputConstants.Type.KEYSYM.m_84895_(keyCode));
    }

    /** Glue: hold or release the keyboard key with this GLFW code. */
    public static void set(int keyCode, boolean down) {
        m_90837_(InputConstants.Type.KEYSYM.m_84895_(keyCode), down);
    }

    /** Glue: the mapping with this name (e.g. "key.lumiera.edit_mode"), or null. */
    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping m : ALL.values()) {
            if (m.key == key) {
                out.add(m);
            }
        }
        return out;
    }

    /** consumeClick(): true (and one click used) while clicks are pending. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** setDown(down): the held state is not kept. */
    public void m_7249_(boolean down) {
    }

    /** matches(keysym, scancode): the key event is this mapping's key. */
    public boolean m_90832_(int keysym, int scancode) {
        if (keysym == InputConstants.f_84822_.m_84873_()) {
            return key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scancode;
        }
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    /** getName(). */
    public String m_90860_() {
        return name;
    }

    /** getCategory(). */
    public String m_90858_() {
        return category;
    }

    /** Glue: the GLFW code of the bound key. */
    public int getKeyCode() {
        return key.m_84873_();
    }

    /** getTranslatedKeyMessage(): the bound key's display name. */
    public Component m_90863_() {
        return key.m_84875_();
    }
}
