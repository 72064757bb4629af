package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft 1.20.1's LocalCoordinates: "^left ^up ^forwards", measured from the
 * source's position along the directions it faces.
 */
public record LocalCoordinates(double left, double up, double forwards) implements Coordinates {
    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        Vec2 rot = source.m_81376_();
        double yaw = Math.toRadians(rot.f_82471_);
        double pitch = Math.toRadians(rot.f_82470_);
        // Yaw 0 faces +Z; positive pitch looks down.
        double fx = -Math.sin(yaw) * Math.cos(pitch);
        double fy = -Math.sin(pitch);
        double fz = Math.cos(yaw) * Math.cos(pitch);
        double ux = -Math.sin(yaw) * Math.sin(pitch);
        double uy = Math.cos(pitch);
        double uz = Math.cos(yaw) * Math.sin(pitch);
        double lx = Math.cos(yaw);
        double lz = Math.sin(yaw);
        // The source's position is used as it is, with no anchor. Minecraft first applies the
        // source's anchor: feet by default, eyes after "execute anchored eyes".
        Vec3 at = source.m_81371_();
        return new Vec3(at.f_82479_ + lx * left + ux * up + fx * forwards,
                at.f_82480_ + uy * up + fy * forwards,
                at.f_82481_ + lz * left + uz * up + fz * forwards);
    }

    /** Reads "^a ^b ^c" (numbers optional). */
    public static LocalCoordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double left = readLocal(reader, start);
        Vec3Argument.expectSpace(reader, start);
        double up = readLocal(reader, start);
        Vec3Argument.expectSpace(reader, start);
        double forwards = readLocal(reader, start);
        return new LocalCoordinates(left, up, forwards);
    }

    private static double readLocal(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead()) {
            throw WorldCoordinate.ERROR_EXPECTED_DOUBLE.createWithContext(reader);
        }
        if (reader.peek() != '^') {
            reader.setCursor(start);
            throw WorldCoordinate.ERROR_MIXED_TYPE.createWithContext(reader);
        }
        reader.skip();
        return reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
    }
}
