package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for Forge 1.20.1's PacketDistributor (net.minecraftforge.network): picks who receives a
 * packet sent by the server.
 */
public final class PacketDistributor<T> {
    /** To one player (its client). */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(PacketTarget::new);

    private final Function<T, PacketTarget> factory;

    private PacketDistributor(Function<T, PacketTarget> factory) {
        this.factory = factory;
    }

    /** A target for the given argument (the player). */
    public PacketTarget with(Supplier<T> argument) {
        return factory.apply(argument.get());
    }

    /** Where a packet goes: the player whose client receives it. */
    public record PacketTarget(ServerPlayer player) {
    }
}
