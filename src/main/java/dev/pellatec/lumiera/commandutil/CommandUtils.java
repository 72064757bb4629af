package dev.pellatec.lumiera.commandutil;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Helpers shared by the /lumiera commands: permission checks, the source's level and chat
 * feedback. Info and warning lines go out as command feedback, errors as command failures.
 */
public final class CommandUtils {
    private CommandUtils() {
    }

    public static ServerLevel level(CommandSourceStack src) {
        return src.m_81372_();
    }

    /** True when the source has at least the given permission level (2 = gamemaster). */
    public static boolean permCheck(CommandSourceStack src, int level) {
        return src.m_6761_(level);
    }

    /** Plain feedback, not broadcast to other operators. */
    public static void msgInfo(CommandSourceStack src, String msg) {
        src.m_288197_(() -> Component.m_237113_(msg), false);
    }

    /** Feedback in yellow, for results that are not failures but need attention. */
    public static void msgWarn(CommandSourceStack src, String msg) {
        src.m_288197_(() -> Component.m_237113_(msg).m_130940_(ChatFormatting.YELLOW), false);
    }

    /** Sent as a command failure, which the game shows in red. */
    public static void msgError(CommandSourceStack src, String msg) {
        src.m_81352_(Component.m_237113_(msg));
    }
}
