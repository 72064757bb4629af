package net.pellatec.emberstextapi.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for EmbersTextAPI's ClientMessageManager: the messages open on the client, by id.
 * Messages age one tick per {@link #tick()} and close when their duration is over;
 * {@link #render} draws each at its anchor through GuiGraphics.
 */
public final class ClientMessageManager {
    private static final Map<UUID, Open> MESSAGES = new LinkedHashMap<>();

    private ClientMessageManager() {
    }

    /** Shows {@code message} under {@code id}, replacing (and restarting) any message of that id. */
    public static void open(UUID id, ImmersiveMessage message) {
        MESSAGES.remove(id);
        MESSAGES.put(id, new Open(message, 0));
    }

    /** Removes the message of {@code id}, if open. */
    public static void close(UUID id) {
        MESSAGES.remove(id);
    }

    /** Glue: ages every message by one tick and closes the expired ones. */
    public static void tick() {
        MESSAGES.replaceAll((id, open) -> new Open(open.message(), open.age() + 1));
        MESSAGES.values().removeIf(open -> open.age() >= open.message().duration());
    }

    /**
     * Glue: draws every open message on a {@code width} x {@code height} GUI: anchor point plus
     * offset, scaled, centred, with its background box and its fade applied to the alpha.
     */
    public static void render(GuiGraphics g, int width, int height) {
        Font font = Minecraft.m_91087_().f_91062_;
        for (Open open : MESSAGES.values()) {
            ImmersiveMessage m = open.message();
            float alpha = m.alphaAt(open.age());
            if (alpha <= 0f) {
                continue;
            }
            float scale = m.textScale();
            int textWidth = font.m_92895_(m.text());
            float x = m.anchorPoint().fx * width + m.offsetX();
            float y = m.anchorPoint().fy * height + m.offsetY() - m.anchorPoint().fy * font.f_92710_ * scale;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0f);
            g.m_280168_().m_85841_(scale, scale, 1f);
            int left = -textWidth / 2;
            Integer bg = m.background();
            if (bg != null) {
                int bgAlpha = Math.round(((bg >>> 24) & 0xFF) * alpha);
                g.m_280509_(left - 3, -3, left + textWidth + 3, font.f_92710_ + 2, (bgAlpha << 24) | (bg & 0xFFFFFF));
            }
            int argb = (Math.max(4, Math.round(alpha * 255)) << 24) | (m.textColor() & 0xFFFFFF);
            g.m_280056_(font, m.text(), left, 0, argb, true);
            g.m_280168_().m_85849_();
        }
    }

    /** An open message and its age in ticks. */
    private record Open(ImmersiveMessage message, int age) {
    }
}
