/*
 * Tells the client to load a possibly absent camera path centered on an entity given by id. The
 * buffer holds a presence flag, then the compound only when the flag is true, then the anchor id.
 * decode must read in exactly that order, since the id's position shifts with the flag. handle
 * passes the decoded payload to the client payload manager on the main thread, only on the client.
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
 * Packet instructing the client to load a camera path centered around a given entity.
 *
 * @param path NBT compound representing the camera path
 * @param anchorEntityId entity id to center the path around
 */
public record LoadCenteredPathPayload(@Nullable CompoundTag path, int anchorEntityId) {

    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "load_centered_path");

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(path != null);
        if (path != null) {
            buf.m_130079_(path);
        }
        // The id is written after the optional compound, so for a null path it directly follows
        // the false flag.
        buf.m_130130_(anchorEntityId);
    }

    public static LoadCenteredPathPayload decode(FriendlyByteBuf buf) {
        CompoundTag path = buf.readBoolean() ? buf.m_130260_() : null;
        return new LoadCenteredPathPayload(path, buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPayloadManager.handleLoadCentered(this)));
        context.setPacketHandled(true);
    }

    @Override
    public @Nullable CompoundTag path() {
        return path;
    }
}
