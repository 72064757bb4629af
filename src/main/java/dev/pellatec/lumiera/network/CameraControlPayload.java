/*
 * Carries a camera control operation, STOP or RESET, to the client. encode and decode move the
 * single op field through the buffer in the same way. handle queues the reaction onto the main
 * thread, where it calls the client payload manager only when running on the client distribution.
 */
package dev.pellatec.lumiera.network;

import dev.pellatec.lumiera.client.network.ClientPayloadManager;
import dev.pellatec.lumiera.util.ResourceLocationUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record CameraControlPayload(Op op) {

    public enum Op {
        STOP,
        RESET
    }

    /**
     * These are shared instances for the two operations; because records compare by field, a
     * decoded payload with the same op is equal to them.
     */
    public static final CameraControlPayload STOP = new CameraControlPayload(Op.STOP);
    public static final CameraControlPayload RESET = new CameraControlPayload(Op.RESET);

    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "camera_control");

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(op);
    }

    public static CameraControlPayload decode(FriendlyByteBuf buf) {
        return new CameraControlPayload(buf.m_130066_(Op.class));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPayloadManager.handleControl(this)));
        context.setPacketHandled(true);
    }
}
