package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.ModConf;
import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.RunCommandPayload;

import net.minecraft.client.Minecraft;

/**
 * {@link RunCommandPayload} executor — gated by
 * {@link ModConf#ALLOW_CUTSCENE_COMMANDS}.
 *
 * <p>When {@code asChat=true}, the text is sent as a chat message rather
 * than as a command — matching vanilla's split between slash-commands and
 * free chat. A leading {@code /} is stripped in both cases.</p>
 */
public final class RunCommandExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        RunCommandPayload p = (RunCommandPayload) event.payload();
        Minecraft mc = Minecraft.m_91087_();
        // Without f_91074_ and its f_108617_ there is nowhere to send, so the event is dropped
        // before the config gate and nothing is logged.
        if (mc.f_91074_ == null || mc.f_91074_.f_108617_ == null) return;
        if (!ModConf.ALLOW_CUTSCENE_COMMANDS.get()) {
            Lumiera.LOGGER.warn(
                    "Blocked cutscene run_command event (enable cutscene.allowServerCommands to allow): {}",
                    p.command()
            );
            return;
        }
        // A null command counts as empty, and whitespace is trimmed first so " /say hi" still has
        // its slash stripped.
        String raw = p.command() == null ? "" : p.command().trim();
        if (raw.isEmpty()) return;
        if (p.asChat()) {
            // Stripping can leave nothing (a lone "/"), so emptiness is checked again before
            // sending.
            if (raw.startsWith("/")) raw = raw.substring(1);
            if (!raw.isEmpty()) mc.f_91074_.f_108617_.m_246175_(raw);
        } else {
            if (raw.startsWith("/")) raw = raw.substring(1);
            if (!raw.isEmpty()) mc.f_91074_.f_108617_.m_246623_(raw);
        }
    }
}
