package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * Stand-in for Minecraft 1.20.1's Font (net.minecraft.client.gui): a fixed-width font, 6 px per
 * glyph (formatting codes take no space), 9 px per line; word wrapping as the game does.
 */
public class Font {
    /** Glyph advance in pixels. */
    public static final int GLYPH_WIDTH = 6;

    /** lineHeight. */
    public final int f_92710_ = 9;

    /** width(text) in pixels. */
    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        return plain(text).length() * GLYPH_WIDTH;
    }

    /** width(formatted text) in pixels. */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth(text, maxWidth): the longest prefix no wider than maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth) / GLYPH_WIDTH;
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /**
     * split(text, maxWidth): wraps at spaces (a word wider than a line is cut), breaks at
     * newlines; one sequence per line (none for empty text).
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(plain(text.getString()), maxWidth)) {
            out.add(FormattedCharSequence.forward(line));
        }
        return out;
    }

    private static List<String> wrap(String text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / GLYPH_WIDTH);
        List<String> lines = new ArrayList<>();
        if (text.isEmpty()) {
            return lines;
        }
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String w = word;
                if (line.length() > 0 && line.length() + 1 + w.length() > perLine) {
                    lines.add(line.toString());
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                while (w.length() > perLine) {
                    int room = perLine - line.length();
                    line.append(w, 0, room);
                    lines.add(line.toString());
                    line.setLength(0);
                    w = w.substring(room);
                }
                line.append(w);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** Glue: the text without formatting codes. */
    public static String plain(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Glue: the characters of a formatted char sequence. */
    public static String plain(FormattedCharSequence text) {
        return text.text();
    }
}
