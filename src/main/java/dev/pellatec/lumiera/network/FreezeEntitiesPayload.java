/*
 * Carries a freeze flag and a radius from a client to the server. encode writes a boolean followed
 * by a double, and decode reads them back in that same order. handle queues the request onto the
 * server thread and hands the flag, the radius and the sending player to
 * ServerPayloadManager.freezeEntities.
 */
package dev.pellatec.lumiera.network;

import dev.pellatec.lumiera.util.ResourceLocationUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record FreezeEntitiesPayload(boolean freeze, double radius) {
    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "freeze_entities");

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(freeze);
        // The radius takes eight bytes, and any double, including negative or NaN, is passed on
        // unchanged to freezeEntities.
        buf.writeDouble(radius);
    }

    public static FreezeEntitiesPayload decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, matching the write order.
        return new FreezeEntitiesPayload(buf.readBoolean(), buf.readDouble());
    }

    // Server-side handler (runs ONLY on server when packet is received from client)
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The lookup and freeze run later, on the server's main thread, through the queued task.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // A packet without a sending player is ignored, so no freeze or unfreeze happens.
            if (sender != null) {
                dev.pellatec.lumiera.common.network.ServerPayloadManager.INSTANCE
                        .freezeEntities(freeze, radius, sender);
            }
        });
        // The packet is marked handled immediately, not after the queued freeze finishes.
        context.setPacketHandled(true);
    }
}
