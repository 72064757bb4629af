/*
 * Tells the client to play a camera path with loop and auto-reset flags and an optional anchor.
 * Encoding is a sequence of flag-guarded sections: the compound only when present, the two
 * booleans always, then the anchor position and yaw only when a position is set. decode mirrors
 * that order field by field. handle sends the result to the client payload manager on the main
 * thread, on the client only.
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
import org.joml.Vector3f;

/**
 * Packet instructing the client to play a camera path.
 *
 * @param path NBT compound representing the camera path
 * @param loop whether the path should loop
 * @param autoReset whether the camera should reset after playback
 * @param anchorPos optional anchor position
 * @param anchorYaw anchor yaw, only sent together with an anchor position
 */
public record PlayCameraPathPayload(@Nullable CompoundTag path, boolean loop, boolean autoReset,
                                    @Nullable Vector3f anchorPos, float anchorYaw) {

    public static final ResourceLocation ID = ResourceLocationUtil.create("lumiera", "play_camera_path");

    public void encode(FriendlyByteBuf buf) {
        boolean hasPath = path != null;
        buf.writeBoolean(hasPath);
        if (hasPath) {
            buf.m_130079_(path);
        }
        buf.writeBoolean(loop);
        buf.writeBoolean(autoReset);
        // The yaw travels with the position under one flag, so a yaw set without a position is
        // dropped; for example, anchorPos null with yaw 90 decodes as yaw 0.
        boolean hasAnchor = anchorPos != null;
        buf.writeBoolean(hasAnchor);
        if (hasAnchor) {
            buf.writeFloat(anchorPos.x);
            buf.writeFloat(anchorPos.y);
            buf.writeFloat(anchorPos.z);
            buf.writeFloat(anchorYaw);
        }
    }

    public static PlayCameraPathPayload decode(FriendlyByteBuf buf) {
        CompoundTag path = buf.readBoolean() ? buf.m_130260_() : null;
        boolean loop = buf.readBoolean();
        boolean autoReset = buf.readBoolean();
        Vector3f anchorPos = null;
        // This default is kept when no anchor was sent.
        float anchorYaw = 0.0f;
        if (buf.readBoolean()) {
            // Java evaluates constructor arguments left to right, so the three reads fill x, y and
            // z in the order encode wrote them.
            anchorPos = new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat());
            anchorYaw = buf.readFloat();
        }
        return new PlayCameraPathPayload(path, loop, autoReset, anchorPos, anchorYaw);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPayloadManager.handlePlay(this)));
        context.setPacketHandled(true);
    }

    @Override
    public @Nullable CompoundTag path() {
        return path;
    }

    @Override
    public @Nullable Vector3f anchorPos() {
        return anchorPos;
    }
}
