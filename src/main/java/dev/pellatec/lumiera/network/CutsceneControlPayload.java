/*
 * Carries a cutscene playback command to the client: pause, resume, skip, or a seek to a tick.
 * encode writes op and then seekTick, and decode reads them back in that same order, so the two
 * methods must change together. handle defers to the client cutscene packet handler on the main
 * thread, and only on the client.
 */
package dev.pellatec.lumiera.network;

import dev.pellatec.lumiera.client.cinematics.ClientCutscenePackets;
import dev.pellatec.lumiera.util.ResourceLocationUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record CutsceneControlPayload(Op op, int seekTick) {

    public enum Op {
        PAUSE,
        RESUME,
        SKIP,
        SEEK
    }

    /**
     * The non-seek commands fix seekTick at 0; it is still encoded and sent.
     */
    public static final CutsceneControlPayload PAUSE = new CutsceneControlPayload(Op.PAUSE, 0);
    public static final CutsceneControlPayload RESUME = new CutsceneControlPayload(Op.RESUME, 0);
    public static final CutsceneControlPayload SKIP = new CutsceneControlPayload(Op.SKIP, 0);

    /**
     * Builds a SEEK command, passing tick through unchecked, so a negative value reaches the
     * client as given.
     */
    public static CutsceneControlPayload seek(int tick) {
        return new CutsceneControlPayload(Op.SEEK, tick);
    }

    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "cutscene_control");

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(op);
        buf.m_130130_(seekTick);
    }

    public static CutsceneControlPayload decode(FriendlyByteBuf buf) {
        return new CutsceneControlPayload(buf.m_130066_(Op.class), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCutscenePackets.handleControl(this)));
        context.setPacketHandled(true);
    }
}
