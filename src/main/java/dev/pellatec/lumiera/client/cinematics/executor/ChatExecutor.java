/*
 * Posts an event's plain text to the local chat HUD, skipping the post when there is no f_91074_
 * or no text.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.ChatPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Posts a message to the local player's chat HUD, without placeholder expansion.
 */
public final class ChatExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        ChatPayload p = (ChatPayload) event.payload();
        Minecraft mc = Minecraft.m_91087_();
        // Without an f_91074_ there is nowhere to post, so the event does nothing.
        if (mc.f_91074_ == null) return;
        // Null or empty text would post a blank line, so it is skipped.
        if (p.text() == null || p.text().isEmpty()) return;
        mc.f_91074_.m_5661_(Component.m_237113_(p.text()), false);
    }
}
