package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Stand-in for Minecraft 1.20.1's Commands (net.minecraft.commands): the server's command
 * dispatcher and the way a typed command line is run and its errors reported.
 */
public class Commands {
    private static final Logger LOGGER = LogManager.getLogger("Commands");

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal(name): a command word node. */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument(name, type): a typed argument node. */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher(). */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /**
     * performPrefixedCommand(source, line): runs the line (one leading '/' dropped) and returns
     * its result. A syntax error is sent to the source in red, followed by the place in the line
     * ("...text<--[HERE]"); any other failure as "An unexpected error occurred …". Both return 0.
     */
    public int m_230957_(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.m_81352_(context(e.getInput(), e.getCursor()));
            }
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    /** Up to ten characters before the error, the rest of the line underlined, then "<--[HERE]". */
    private static MutableComponent context(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        MutableComponent out = Component.m_237119_().m_130940_(ChatFormatting.GRAY);
        if (at > CommandSyntaxException.CONTEXT_AMOUNT) {
            out.m_130946_("...");
        }
        out.m_130946_(input.substring(Math.max(0, at - CommandSyntaxException.CONTEXT_AMOUNT), at));
        if (at < input.length()) {
            out.m_7220_(Component.m_237113_(input.substring(at)).m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE));
        }
        out.m_7220_(Component.m_237113_("<--[HERE]").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
        return out;
    }
}
