/*
 * Tells the client to load a camera path sent as an NBT compound, which may be absent. encode
 * writes a presence flag before the compound. decode reads that flag to decide whether a compound
 * follows, giving null when it does not. handle runs the load through the client payload manager
 * on the main thread, on the client only.
 */
package dev.pellatec.lumiera.network;

import dev.pellatec.lumiera.client.network.ClientPayloadManager;
import dev.pellatec.lumiera.util.ResourceLocationUtil;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Packet instructing the client to load a camera path.
 *
 * @param path NBT compound representing the camera path
 */
public record LoadCameraPathPayload(@Nullable CompoundTag path) {

    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "load_camera_path");

    public void encode(FriendlyByteBuf buf) {
        // A null path is sent as a single false flag with nothing after it.
        buf.writeBoolean(path != null);
        if (path != null) {
            buf.m_130079_(path);
        }
    }

    public static LoadCameraPathPayload decode(FriendlyByteBuf buf) {
        return new LoadCameraPathPayload(buf.readBoolean() ? buf.m_130260_() : null);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPayloadManager.handleLoad(this)));
        context.setPacketHandled(true);
    }

    @Override
    public @Nullable CompoundTag path() {
        return path;
    }
}
