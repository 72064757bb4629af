package dev.pellatec.lumiera.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ExecuteCommandPayload(String command) implements CustomPacketPayload {
    public static final Type<ExecuteCommandPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("lumiera", "execute_command"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ExecuteCommandPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(32768), ExecuteCommandPayload::command,
                    ExecuteCommandPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    // Server-side handler (runs ONLY on server when packet is received from client)
    public static void handle(ExecuteCommandPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer sender) {
                dev.pellatec.lumiera.common.network.ServerPayloadManager.INSTANCE
                        .executeServerCommand(payload.command, sender);
            }
        });
    }
}
