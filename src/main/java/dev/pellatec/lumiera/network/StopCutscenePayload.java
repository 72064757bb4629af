package dev.pellatec.lumiera.network;

import dev.pellatec.lumiera.client.cinematics.ClientCutscenePackets;
import dev.pellatec.lumiera.util.ResourceLocationUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record StopCutscenePayload() {

    public static final StopCutscenePayload INSTANCE = new StopCutscenePayload();

    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "stop_cutscene");

    /**
     * Writes no bytes, and decode always gives INSTANCE, so the packet carries only its type and
     * the record must stay field-less.
     */
    public void encode(FriendlyByteBuf buf) {
    }

    public static StopCutscenePayload decode(FriendlyByteBuf buf) {
        return INSTANCE;
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The abort runs on the main thread and only on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCutscenePackets.handleStop(this)));
        context.setPacketHandled(true);
    }
}
