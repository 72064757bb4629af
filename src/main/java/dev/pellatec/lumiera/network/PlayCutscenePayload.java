/*
 * Sends a cutscene to the client as an identifier, its NBT compound and an anchor entity id. All
 * three fields are always written with no presence flags, and decode reads them in the same order.
 * handle gives the result to the client cutscene packet handler on the main thread, on the client
 * only.
 */
package dev.pellatec.lumiera.network;

import dev.pellatec.lumiera.client.cinematics.ClientCutscenePackets;
import dev.pellatec.lumiera.util.ResourceLocationUtil;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PlayCutscenePayload(ResourceLocation id, CompoundTag cutscene, int anchorEntityId) {

    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "play_cutscene");

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(id);
        buf.m_130079_(cutscene);
        buf.m_130130_(anchorEntityId);
    }

    public static PlayCutscenePayload decode(FriendlyByteBuf buf) {
        // Left-to-right argument evaluation reads the id, the compound and the entity id in the
        // order encode wrote them.
        return new PlayCutscenePayload(buf.m_130281_(), buf.m_130260_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCutscenePackets.handlePlay(this)));
        context.setPacketHandled(true);
    }
}
