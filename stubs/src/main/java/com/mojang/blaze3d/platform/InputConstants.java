package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft 1.20.1's InputConstants (com.mojang.blaze3d.platform): key names and
 * codes by GLFW constant, and the key-down state (set by the launcher instead of read from GLFW).
 */
public final class InputConstants {
    /** UNKNOWN key (keysym -1). */
    public static final Key f_84822_;

    private static final Map<Integer, String> KEYBOARD_NAMES = new HashMap<>();
    private static final Map<String, Integer> KEYBOARD_CODES = new HashMap<>();
    private static final Set<Integer> DOWN = new HashSet<>();

    static {
        String[] named = {
            "32=space", "39=apostrophe", "44=comma", "45=minus", "46=period", "47=slash",
            "59=semicolon", "61=equal", "91=left.bracket", "92=backslash", "93=right.bracket",
            "96=grave.accent", "256=escape", "257=enter", "258=tab", "259=backspace", "260=insert",
            "261=delete", "262=right", "263=left", "264=down", "265=up", "266=page.up",
            "267=page.down", "268=home", "269=end", "280=caps.lock", "281=scroll.lock",
            "282=num.lock", "283=print.screen", "284=pause", "330=keypad.decimal",
            "331=keypad.divide", "332=keypad.multiply", "333=keypad.subtract", "334=keypad.add",
            "335=keypad.enter", "336=keypad.equal", "340=left.shift", "341=left.control",
            "342=left.alt", "343=left.win", "344=right.shift", "345=right.control",
            "346=right.alt", "347=right.win", "348=menu"
        };
        for (String e : named) {
            int eq = e.indexOf('=');
            putKeyboard(Integer.parseInt(e.substring(0, eq)), e.substring(eq + 1));
        }
        for (int c = GLFW.GLFW_KEY_0; c <= GLFW.GLFW_KEY_9; c++) {
            putKeyboard(c, String.valueOf((char) c));
        }
        for (int c = GLFW.GLFW_KEY_A; c <= GLFW.GLFW_KEY_Z; c++) {
            putKeyboard(c, String.valueOf((char) Character.toLowerCase(c)));
        }
        for (int i = 0; i <= 24; i++) {
            putKeyboard(GLFW.GLFW_KEY_F1 + i, "f" + (i + 1));
        }
        for (int i = 0; i <= 9; i++) {
            putKeyboard(GLFW.GLFW_KEY_KP_0 + i, "keypad." + i);
        }
        f_84822_ = Type.KEYSYM.m_84895_(-1);
    }

    private InputConstants() {
    }

    private static void putKeyboard(int code, String name) {
        KEYBOARD_NAMES.put(code, name);
        KEYBOARD_CODES.put(name, code);
    }

    /** isKeyDown(window, key): the launcher's pressed-key state. */
    public static boolean m_84830_(long window, int key) {
        // The window argument is ignored, where the game asks GLFW for that window's key state.
        return DOWN.contains(key);
    }

    /** Glue: marks a keyboard key as held or released (read by isKeyDown and Screen.hasShiftDown). */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            DOWN.add(key);
        } else {
            DOWN.remove(key);
        }
    }

    /**
     * Glue: the GLFW key code for a key name, or -1. Accepts "k", "K", "escape", "left.shift",
     * "LEFT_SHIFT", "GLFW_KEY_KP_6", "kp_6" and "key.keyboard.k".
     */
    public static int keyCode(String name) {
        String n = name.trim().toLowerCase(Locale.ROOT);
        if (n.startsWith("key.keyboard.")) {
            n = n.substring("key.keyboard.".length());
        }
        if (n.startsWith("glfw_key_")) {
            n = n.substring("glfw_key_".length());
        }
        n = n.replace('_', '.');
        if (n.startsWith("kp.")) {
            n = "keypad." + n.substring(3);
        }
        n = n.replace("super", "win");
        Integer code = KEYBOARD_CODES.get(n);
        return code == null ? -1 : code;
    }

    /** The three kinds of input. */
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate(value): the cached key of this type and value. */
        public Key m_84895_(int value) {
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(this, value, nameOf(this, value));
                keys.put(value, key);
            }
            return key;
        }

        private static String nameOf(Type type, int value) {
            switch (type) {
                case KEYSYM:
                    String n = KEYBOARD_NAMES.get(value);
                    return "key.keyboard." + (n == null ? "unknown" : n);
                case SCANCODE:
                    return "scancode." + value;
                default:
                    switch (value) {
                        case 0: return "key.mouse.left";
                        case 1: return "key.mouse.right";
                        case 2: return "key.mouse.middle";
                        default: return "key.mouse." + (value + 1);
                    }
            }
        }
    }

    /** One key or button: its type, code and translation name. */
    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        /** getType(). */
        public Type m_84868_() {
            return type;
        }

        /** getValue(): the GLFW code. */
        public int m_84873_() {
            return value;
        }

        /** getDisplayName(): e.g. "K", "Left Shift", "Left Button". */
        public Component m_84875_() {
            // Builds a literal English label from the name, while the game gives a translatable
            // component for the name, or GLFW's own name for printable keys.
            return Component.m_237113_(displayName());
        }

        private String displayName() {
            if (name.startsWith("key.mouse.")) {
                String b = name.substring("key.mouse.".length());
                return b.length() > 0 && Character.isDigit(b.charAt(0)) ? "Button " + b : capitalize(b) + " Button";
            }
            if (name.startsWith("key.keyboard.")) {
                String k = name.substring("key.keyboard.".length());
                if (k.length() == 1) {
                    return k.toUpperCase(Locale.ROOT);
                }
                if (k.equals("up") || k.equals("down") || k.equals("left") || k.equals("right")) {
                    return capitalize(k) + " Arrow";
                }
                StringBuilder sb = new StringBuilder();
                for (String part : k.split("\\.")) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(capitalize(part));
                }
                return sb.toString();
            }
            return name;
        }

        private static String capitalize(String s) {
            return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
