package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft 1.20.1's Coordinates (net.minecraft.commands.arguments.coordinates): a typed position, resolved against a command source. */
public interface Coordinates {
    /** The position these coordinates give for the source (its position and rotation). */
    Vec3 getPosition(CommandSourceStack source);
}
