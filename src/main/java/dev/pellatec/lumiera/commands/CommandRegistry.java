/*
 * Registers the camera commands on a Brigadier dispatcher, passing CameraCommand the string
 * "lumiera".
 */
package dev.pellatec.lumiera.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;

public class CommandRegistry {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        CameraCommand.register(dispatcher, "lumiera");
    }
}
