package dev.pellatec.lumiera.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record StopCutscenePayload() implements CustomPacketPayload {

    public static final StopCutscenePayload INSTANCE = new StopCutscenePayload();

    public static final Type<StopCutscenePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("lumiera", "stop_cutscene"));

    /**
     * The unit codec writes no bytes and always decodes to INSTANCE, so the packet carries only
     * its type and the record must stay field-less.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StopCutscenePayload> STREAM_CODEC =
            StreamCodec.unit(StopCutscenePayload.INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
