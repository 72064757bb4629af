/*
 * Builds camera paths, turns them into NBT with GlobalCameraPath.toNBT and reads them back with
 * fromNBT. One test goes through serialized bytes; the other edits the tag in memory first.
 * fullPath and assertSamePath are public static. assertSamePath walks both paths' keyframe ticks
 * in entry order and compares each keyframe field by field, comparing bezier handles only where
 * the expected keyframe's interpolator for them is BEZIER.
 */
package dev.pellatec.lumiera.common.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** A camera path survives its NBT form (as saved and sent) with every keyframe field. */
public class GlobalCameraPathNbtTest {

    /**
     * A native path with one keyframe per path interpolator, a mix of time interpolators with
     * their own handles, and each keyframe flag and look-at kind once.
     */
    public static GlobalCameraPath fullPath() {
        // A fixed UUID and version 7 make the id and version comparable after the round trip.
        GlobalCameraPath path = new GlobalCameraPath("demo_path", UUID.fromString("12345678-1234-5678-9abc-123456789abc"));
        path.setVersion(7L);
        path.setNativeMode(true);
        // The centre is 1.5, 64.25, -2.75 with yaw 135 and the snap flag set; assertSamePath
        // compares all three.
        path.setCenter(1.5f, 64.25f, -2.75f, 135f, true);
        PathInterpolator[] modes = PathInterpolator.values();
        for (int i = 0; i < modes.length; i++) {
            // Every field varies with i so the keyframes differ; i = 0 gives pos (0.5, 60, 1), rot
            // (5, 170, 0) and fov 60.
            CameraKeyframe k = new CameraKeyframe(new Vector3f(i + 0.5f, 60f + i, 1f - 2f * i),
                    new Vector3f(5f + i, 170f - 40f * i, 3f * i), 60f + i, modes[i]);
            // Path handles are set on every keyframe, not only BEZIER ones, so the byte test can
            // see that unused handles survive.
            k.getPathBezier().setLeft(i, 1.25f, 2f);
            k.getPathBezier().setRight(3f, i, -4.5f);
            // Even i ease position, every third i eases rotation and odd i ease fov, which mixes
            // the interpolators across keyframes.
            if (i % 2 == 0) k.setPosTimeInterpolator(TimeInterpolator.BEZIER);
            if (i % 3 == 0) k.setRotTimeInterpolator(TimeInterpolator.BEZIER);
            if (i % 2 == 1) k.setFovTimeInterpolator(TimeInterpolator.BEZIER);
            k.getPosBezier().setLeft(0.1f * i, 0.2f);
            k.getRotBezier().setRight(0.9f, 1.1f + i);
            k.getFovBezier().setLeft(0.3f, 0.5f + i);
            k.setDollyZoom(i == 1);
            k.setRollStable(i == 2);
            // Keyframe 3 looks at entity 42 and keyframe 4 at actor hero.
            if (i == 3) k.setLookAtTarget(CameraKeyframe.LookAtTarget.ofEntity(42));
            if (i == 4) k.setLookAtTarget(CameraKeyframe.LookAtTarget.ofActor("hero"));
            // Ticks are i*10 + i%3, so i = 0 to 4 land on 0, 11, 22, 30 and 41, with uneven gaps.
            path.add(i * 10 + i % 3, k);
        }
        return path;
    }

    /** Every field a round trip keeps; handles are compared where their interpolator is BEZIER. */
    public static void assertSamePath(GlobalCameraPath expected, GlobalCameraPath actual) {
        assertEquals(expected.getId(), actual.getId(), "id");
        assertEquals(expected.getVersion(), actual.getVersion(), "version");
        assertEquals(expected.getLastModifier(), actual.getLastModifier(), "last modifier");
        assertEquals(expected.isNativeMode(), actual.isNativeMode(), "native");
        assertEquals(expected.getCenterPos(), actual.getCenterPos(), "centre");
        // The centre rotation is compared on y only, the yaw passed to setCenter.
        assertEquals(expected.getCenterRot().y, actual.getCenterRot().y, "centre yaw");
        assertEquals(expected.isCenterSnap(), actual.isCenterSnap(), "centre snap");
        // The tick lists must match in content and order before the keyframes are compared tick by
        // tick.
        assertEquals(ticks(expected), ticks(actual), "keyframe ticks");
        for (int tick : ticks(expected)) {
            CameraKeyframe e = expected.getPoint(tick);
            CameraKeyframe a = actual.getPoint(tick);
            String at = "keyframe " + tick + " ";
            assertEquals(e.getPos(), a.getPos(), at + "pos");
            assertEquals(e.getRot(), a.getRot(), at + "rot");
            assertEquals(e.getFov(), a.getFov(), at + "fov");
            assertEquals(e.getPathInterpolator(), a.getPathInterpolator(), at + "path type");
            assertEquals(e.getPosTimeInterpolator(), a.getPosTimeInterpolator(), at + "pos time");
            assertEquals(e.getRotTimeInterpolator(), a.getRotTimeInterpolator(), at + "rot time");
            assertEquals(e.getFovTimeInterpolator(), a.getFovTimeInterpolator(), at + "fov time");
            // Path handles are compared only for BEZIER keyframes, so assertSamePath does not
            // require other kinds to keep them.
            if (e.getPathInterpolator() == PathInterpolator.BEZIER) {
                assertEquals(e.getPathBezier().getLeft(), a.getPathBezier().getLeft(), at + "left handle");
                assertEquals(e.getPathBezier().getRight(), a.getPathBezier().getRight(), at + "right handle");
            }
            assertSameEasing(e.getPosTimeInterpolator(), e.getPosBezier(), a.getPosBezier(), at + "pos easing");
            assertSameEasing(e.getRotTimeInterpolator(), e.getRotBezier(), a.getRotBezier(), at + "rot easing");
            assertSameEasing(e.getFovTimeInterpolator(), e.getFovBezier(), a.getFovBezier(), at + "fov easing");
            assertEquals(e.isDollyZoom(), a.isDollyZoom(), at + "dolly zoom");
            assertEquals(e.isRollStable(), a.isRollStable(), at + "roll stable");
            assertEquals(e.getLookAtTarget(), a.getLookAtTarget(), at + "look-at");
        }
    }

    private static void assertSameEasing(TimeInterpolator type, TimeBezierController e, TimeBezierController a, String what) {
        // Easing handles are compared only when the expected keyframe's interpolator for that
        // channel is BEZIER.
        if (type != TimeInterpolator.BEZIER) return;
        assertEquals(e.getLeft(), a.getLeft(), what);
        assertEquals(e.getRight(), a.getRight(), what);
    }

    private static List<Integer> ticks(GlobalCameraPath path) {
        List<Integer> out = new ArrayList<>();
        // getIntKey of each entry gives its tick, in the order getEntries yields them.
        path.getEntries().forEach(e -> out.add(e.getIntKey()));
        return out;
    }

    /**
     * Writing to a byte array and reading it back tests the binary encoding, not just the
     * in-memory tag.
     */
    private static CompoundTag throughBytes(CompoundTag tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NbtIo.write(tag, new DataOutputStream(bytes));
        return NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    void pathRoundTripsThroughNbtBytes() throws IOException {
        GlobalCameraPath path = fullPath();
        GlobalCameraPath back = GlobalCameraPath.fromNBT(throughBytes(GlobalCameraPath.toNBT(path)));
        assertSamePath(path, back);
        // The NBT form keeps the handles of inactive interpolators too.
        CameraKeyframe linear = back.getPoint(0);
        // At i = 0 the path's left handle was set to (i, 1.25, 2) = (0, 1.25, 2) and the fov left
        // handle to (0.3, 0.5 + 0), even though fov was not set to BEZIER for even i.
        assertEquals(new Vector3f(0f, 1.25f, 2f), linear.getPathBezier().getLeft());
        assertEquals(new Vector2f(0.3f, 0.5f), linear.getFovBezier().getLeft());

        GlobalCameraPath plain = new GlobalCameraPath("plain");
        // One keyframe at tick 5 with only position, rotation and fov set checks that the defaults
        // survive too.
        plain.add(5, new CameraKeyframe(new Vector3f(1f, 2f, 3f), new Vector3f(), 70f));
        GlobalCameraPath plainBack = GlobalCameraPath.fromNBT(throughBytes(GlobalCameraPath.toNBT(plain)));
        assertSamePath(plain, plainBack);
        // Nothing set the last modifier, so it reads back as null.
        assertNull(plainBack.getLastModifier());
        assertFalse(plainBack.isNativeMode());
    }

    @Test
    void unknownIndexesAndMissingHandlesReadAsDefaults() {
        GlobalCameraPath path = new GlobalCameraPath("old");
        CameraKeyframe k = new CameraKeyframe(new Vector3f(), new Vector3f(), 70f, PathInterpolator.BEZIER);
        k.setPosTimeInterpolator(TimeInterpolator.BEZIER);
        k.getPosBezier().setLeft(0.9f, 0.9f);
        path.add(0, k);
        // The path is turned into NBT and the tag is edited in place before it is read back.
        CompoundTag root = GlobalCameraPath.toNBT(path);
        // The tag stored under "keyframe" in the first element of "keyframes" holds the fields
        // edited next.
        CompoundTag tag = root.m_128437_("keyframes", 10).m_128728_(0).m_128469_("keyframe");
        // pathType and posType get indexes 99 and 7, and posBezier is replaced by an empty list.
        tag.m_128405_("pathType", 99);
        tag.m_128405_("posType", 7);
        tag.m_128365_("posBezier", new ListTag());

        CameraKeyframe back = GlobalCameraPath.fromNBT(root).getPoint(0);
        // The unknown indexes fall back to LINEAR for both the path and the position timing.
        assertEquals(PathInterpolator.LINEAR, back.getPathInterpolator());
        assertEquals(TimeInterpolator.LINEAR, back.getPosTimeInterpolator());
        // The empty list drops the 0.9 handle set above, and default handles are read in its
        // place.
        assertEquals(new Vector2f(0.42f, 0f), back.getPosBezier().getLeft());
        assertEquals(new Vector2f(0.58f, 1f), back.getPosBezier().getRight());
    }
}
