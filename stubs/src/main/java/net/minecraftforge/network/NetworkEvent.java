package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge 1.20.1's NetworkEvent (net.minecraftforge.network): only its Context, handed to packet handlers. */
public final class NetworkEvent {
    private NetworkEvent() {
    }

    /** The context of one received packet. */
    public static class Context {
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent a packet to the server; null for packets to the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Runs the work on the receiving side's main thread. The stand-in handles packets on that
         * thread already, so it runs at once and the future is complete.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Marks the packet as handled (the stand-in keeps no such mark). */
        public void setPacketHandled(boolean handled) {
        }
    }
}
