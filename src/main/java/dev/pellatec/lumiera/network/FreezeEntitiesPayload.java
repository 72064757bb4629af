package dev.pellatec.lumiera.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FreezeEntitiesPayload(boolean freeze, double radius) implements CustomPacketPayload {
    public static final Type<FreezeEntitiesPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("lumiera", "freeze_entities"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FreezeEntitiesPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, FreezeEntitiesPayload::freeze,
                    ByteBufCodecs.DOUBLE, FreezeEntitiesPayload::radius,
                    FreezeEntitiesPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    // Server-side handler (runs ONLY on server when packet is received from client)
    public static void handle(FreezeEntitiesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer sender) {
                dev.pellatec.lumiera.common.network.ServerPayloadManager.INSTANCE
                        .freezeEntities(payload.freeze, payload.radius, sender);
            }
        });
    }
}
