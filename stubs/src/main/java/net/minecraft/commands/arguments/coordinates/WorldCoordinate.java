/*
 * Parses one command coordinate axis into a relative flag and a number, rejecting a "^" and a
 * missing absolute number, then resolves it against the source's value on that axis.
 */
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft 1.20.1's WorldCoordinate (net.minecraft.commands.arguments.coordinates):
 * one axis written as "5", "5.5", "~" or "~-2" (relative to the source).
 */
public record WorldCoordinate(boolean relative, double value) {
    static final SimpleCommandExceptionType ERROR_EXPECTED_DOUBLE = error("Expected a coordinate");
    static final SimpleCommandExceptionType ERROR_MIXED_TYPE = error(
            "Cannot mix world & local coordinates (everything must either use ^ or not)");

    private static SimpleCommandExceptionType error(String text) {
        return new SimpleCommandExceptionType(Component.m_237113_(text));
    }

    /** The absolute value on this axis, given the source's value on it. */
    public double get(double sourceValue) {
        return relative ? value + sourceValue : value;
    }

    /** Reads one axis; a whole absolute number gets +0.5 (block centre) when centerCorrect. */
    public static WorldCoordinate parseDouble(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '^') {
            throw ERROR_MIXED_TYPE.createWithContext(reader);
        }
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_DOUBLE.createWithContext(reader);
        }
        boolean relative = reader.peek() == '~';
        if (relative) {
            reader.skip();
        }
        int start = reader.getCursor();
        double value = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
        String text = reader.getString().substring(start, reader.getCursor());
        if (!relative && text.isEmpty()) {
            throw ERROR_EXPECTED_DOUBLE.createWithContext(reader);
        }
        if (!relative && centerCorrect && !text.contains(".")) {
            value += 0.5;
        }
        return new WorldCoordinate(relative, value);
    }
}
