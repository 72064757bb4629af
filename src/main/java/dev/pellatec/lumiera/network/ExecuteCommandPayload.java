/*
 * Carries a raw command string from a client to the server. encode and decode use the same length
 * limit, so the two stay symmetric. handle queues the work onto the server thread, looks up the
 * sending player, and passes the command and that player to ServerPayloadManager.
 */
package dev.pellatec.lumiera.network;

import dev.pellatec.lumiera.util.ResourceLocationUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ExecuteCommandPayload(String command) {
    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "execute_command");

    /** The command travels as a UTF-8 string of at most 32768 characters. */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(command, 32768);
    }

    public static ExecuteCommandPayload decode(FriendlyByteBuf buf) {
        return new ExecuteCommandPayload(buf.m_130136_(32768));
    }

    // Server-side handler (runs ONLY on server when packet is received from client)
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers the body to the server's main thread, so the command runs there
        // instead of on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // Without a sending player, such as a packet that did not come from a client
            // connection, the command is silently dropped.
            if (sender != null) {
                dev.pellatec.lumiera.common.network.ServerPayloadManager.INSTANCE
                        .executeServerCommand(command, sender);
            }
        });
        // The packet is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }
}
