/*
 * Turns a set_block cutscene event into a setblock command built from the payload's position and
 * block, and on abort sends a second setblock that writes restoreTo at the same position. Both
 * paths go through send, which applies the same null checks and config gate to each command, so
 * the restore on abort is also blocked when commands are disallowed.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.ModConf;
import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.SetBlockPayload;

import net.minecraft.client.Minecraft;

/**
 * {@code set_block} executor. Submits a {@code /setblock} command;
 * {@link #onAbort} restores {@link SetBlockPayload#restoreTo()} when one
 * is given.
 *
 * <p>Like every command-emitting executor, honours
 * {@link ModConf#ALLOW_CUTSCENE_COMMANDS}.</p>
 */
public final class SetBlockExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        SetBlockPayload p = (SetBlockPayload) event.payload();
        // The command is built by string concatenation of pos() and block() with single spaces and
        // no leading slash.
        send("setblock " + p.pos() + " " + p.block());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        SetBlockPayload p = (SetBlockPayload) event.payload();
        // A blank or whitespace-only restoreTo means no restore, so the abort leaves the block as
        // the event set it.
        if (!p.restoreTo().isBlank()) {
            send("setblock " + p.pos() + " " + p.restoreTo());
        }
    }

    private static void send(String command) {
        Minecraft mc = Minecraft.m_91087_();
        // If f_91074_ or its f_108617_ is null, nothing is sent and nothing is logged.
        if (mc.f_91074_ == null || mc.f_91074_.f_108617_ == null) return;
        if (!ModConf.ALLOW_CUTSCENE_COMMANDS.get()) {
            Lumiera.LOGGER.warn(
                    "Blocked cutscene set_block (enable cutscene.allowServerCommands to allow): {}",
                    command
            );
            return;
        }
        mc.f_91074_.f_108617_.m_246623_(command);
    }
}
