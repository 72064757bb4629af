package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in for Forge 1.20.1's NetworkRegistry (net.minecraftforge.network): makes network channels. */
public final class NetworkRegistry {
    private NetworkRegistry() {
    }

    /**
     * A channel named {@code name}. Both ends of the stand-in run this code, so the handshake is
     * this side's version tested against both predicates; a refused version leaves the channel
     * unable to send.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        boolean accepted = clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
        return new SimpleChannel(name, version, accepted);
    }
}
