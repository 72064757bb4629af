/*
 * Tells the client to play a camera path centered on an entity, with the path optional. encode
 * writes a presence flag, the compound only when present, and then the entity id. decode reads the
 * flag, the optional compound and the id in that order. handle routes the payload to the client
 * payload manager's native-path handler on the main thread.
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
 * Packet instructing the client to play a native camera path.
 *
 * @param path camera path compound
 * @param centerEntityId entity id to center the path on
 */
public record PlayNativePathPayload(@Nullable CompoundTag path, int centerEntityId) {

    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "play_native_path");

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(path != null);
        if (path != null) {
            buf.m_130079_(path);
        }
        buf.m_130130_(centerEntityId);
    }

    public static PlayNativePathPayload decode(FriendlyByteBuf buf) {
        CompoundTag path = buf.readBoolean() ? buf.m_130260_() : null;
        return new PlayNativePathPayload(path, buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers the call to the main thread, and the client-only guard means nothing
        // runs on a dedicated server; the packet is marked handled either way.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPayloadManager.handlePlayNative(this)));
        context.setPacketHandled(true);
    }

    @Override
    public @Nullable CompoundTag path() {
        return path;
    }
}
