/*
 * trip encodes a payload into a fresh FriendlyByteBuf, decodes it and fails if any byte is left
 * unread. same adds that the decoded copy is equal to the original but is a new object. Each test
 * feeds every payload type through these helpers, with full fields and with null, empty or -1
 * parts. path() builds a small two-keyframe NBT path for the payloads that carry one.
 */
package dev.pellatec.lumiera.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.function.BiConsumer;
import java.util.function.Function;

import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import io.netty.buffer.Unpooled;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * J18: each of the ten payloads comes back from its own encode and decode (through a
 * FriendlyByteBuf, every byte read) with all its fields, and with its optional parts absent.
 */
class PayloadRoundTripTest {

    /** Encodes into a fresh buffer, decodes from it and checks that decode read exactly what encode wrote. */
    static <T> T trip(T payload, BiConsumer<T, FriendlyByteBuf> encode, Function<FriendlyByteBuf, T> decode) {
        // Each call gets its own heap buffer, so no bytes from another payload can be mistaken for
        // a match.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode.accept(payload, buf);
        T back = decode.apply(buf);
        // Leftover bytes mean decode read less than encode wrote.
        assertEquals(0, buf.readableBytes(), "unread bytes after " + payload);
        return back;
    }

    /**
     * Built fresh on each call, so the equality checks compare two separately built CompoundTags
     * by content.
     */
    static CompoundTag path() {
        GlobalCameraPath path = new GlobalCameraPath("p");
        path.add(0, new CameraKeyframe(new Vector3f(1, 2, 3), new Vector3f(4, 5, 6), 70f));
        path.add(20, new CameraKeyframe(new Vector3f(7, 8, 9), new Vector3f(0, 90, 0), 50f));
        return GlobalCameraPath.toNBT(path);
    }

    static <T> void same(T payload, BiConsumer<T, FriendlyByteBuf> encode, Function<FriendlyByteBuf, T> decode) {
        T back = trip(payload, encode, decode);
        assertEquals(payload, back);
        // An equal but distinct object shows that decode built a new payload rather than handing
        // back the input.
        assertNotSame(payload, back);
    }

    @Test
    void cameraPathPayloadsKeepTheirPathAnchorAndFlags() {
        same(new PlayCameraPathPayload(path(), true, false, new Vector3f(1.5f, -60f, 2.5f), 135f),
                PlayCameraPathPayload::encode, PlayCameraPathPayload::decode);
        // The null path, the null anchor and the true second flag must all survive together.
        same(new PlayCameraPathPayload(null, false, true, null, 0f),
                PlayCameraPathPayload::encode, PlayCameraPathPayload::decode);
        // The yaw travels only with an anchor.
        assertEquals(0f, trip(new PlayCameraPathPayload(path(), false, false, null, 45f),
                PlayCameraPathPayload::encode, PlayCameraPathPayload::decode).anchorYaw());

        same(new LoadCameraPathPayload(path()), LoadCameraPathPayload::encode, LoadCameraPathPayload::decode);
        // A null path must come back as null, not as an empty tag.
        assertNull(trip(new LoadCameraPathPayload(null), LoadCameraPathPayload::encode, LoadCameraPathPayload::decode).path());
        same(new LoadCenteredPathPayload(path(), 300), LoadCenteredPathPayload::encode, LoadCenteredPathPayload::decode);
        // A null path with -1 is the empty form of this payload.
        same(new LoadCenteredPathPayload(null, -1), LoadCenteredPathPayload::encode, LoadCenteredPathPayload::decode);
        same(new PlayNativePathPayload(path(), 7), PlayNativePathPayload::encode, PlayNativePathPayload::decode);
        same(new PlayNativePathPayload(null, -1), PlayNativePathPayload::encode, PlayNativePathPayload::decode);
        // Every Op value is sent once, so a new Op must also round-trip.
        for (CameraControlPayload.Op op : CameraControlPayload.Op.values()) {
            same(new CameraControlPayload(op), CameraControlPayload::encode, CameraControlPayload::decode);
        }
    }

    @Test
    void cutscenePayloadsKeepTheirIdTagOpAndTick() {
        same(new PlayCutscenePayload(new ResourceLocation("t", "intro/a"), path(), 12),
                PlayCutscenePayload::encode, PlayCutscenePayload::decode);
        // An empty CompoundTag and tick -1 cover the payload without a real path.
        same(new PlayCutscenePayload(new ResourceLocation("t", "b"), new CompoundTag(), -1),
                PlayCutscenePayload::encode, PlayCutscenePayload::decode);
        for (CutsceneControlPayload.Op op : CutsceneControlPayload.Op.values()) {
            same(new CutsceneControlPayload(op, 0), CutsceneControlPayload::encode, CutsceneControlPayload::decode);
        }
        // seek(100_000) checks that a large tick keeps its value.
        same(CutsceneControlPayload.seek(100_000), CutsceneControlPayload::encode, CutsceneControlPayload::decode);
        // Decoding gives back the shared INSTANCE, so identity is checked here instead of using
        // same().
        assertSame(StopCutscenePayload.INSTANCE,
                trip(new StopCutscenePayload(), StopCutscenePayload::encode, StopCutscenePayload::decode));
    }

    @Test
    void serverBoundPayloadsKeepTheirCommandAndFreeze() {
        same(new ExecuteCommandPayload("summon minecraft:pig 1 -60 2"), ExecuteCommandPayload::encode, ExecuteCommandPayload::decode);
        // Up to 32768 characters, more than the game's default string limit, and not only ASCII.
        same(new ExecuteCommandPayload("say é" + "x".repeat(32763)), ExecuteCommandPayload::encode, ExecuteCommandPayload::decode);
        // The empty command must also round-trip.
        same(new ExecuteCommandPayload(""), ExecuteCommandPayload::encode, ExecuteCommandPayload::decode);
        // A fractional radius, 12.5, and the unfreeze form with radius 0 both keep their values.
        same(new FreezeEntitiesPayload(true, 12.5), FreezeEntitiesPayload::encode, FreezeEntitiesPayload::decode);
        same(new FreezeEntitiesPayload(false, 0), FreezeEntitiesPayload::encode, FreezeEntitiesPayload::decode);
    }
}
