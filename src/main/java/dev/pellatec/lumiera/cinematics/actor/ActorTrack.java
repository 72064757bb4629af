/*
 * Holds one actor's keyframes ordered by tick, at most one per tick, plus an optional loop length
 * that sampling uses to repeat the track. Editors add, remove and move keys by tick, while
 * sampling reads neighbours through the strict lower and higher lookups. fromNative builds a
 * world-space track from one stored relative to an origin and yaw. toNBT and fromNBT save and load
 * the keys together with their ticks.
 */
package dev.pellatec.lumiera.cinematics.actor;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Vector3f;

/**
 * A per-actor track of {@link ActorKeyframe}s: a keyframe TreeMap keyed by tick
 * plus a loop length. Sampled via {@link ActorSampling}.
 */
public class ActorTrack {
    private final TreeMap<Integer, ActorKeyframe> keyframes = new TreeMap<>();
    /**
     * Zero means no looping; setLoopLength clamps negative values to it.
     */
    private int loopLength = 0;

    public int getLoopLength() {
        return loopLength;
    }

    public void setLoopLength(final int ticks) {
        this.loopLength = Math.max(0, ticks);
    }

    /**
     * A keyframe already at this tick is replaced.
     */
    public void add(final int time, final ActorKeyframe point) {
        keyframes.put(time, point);
    }

    public void remove(final int time) {
        keyframes.remove(time);
    }

    @Nullable
    public ActorKeyframe getPoint(final int time) {
        return keyframes.get(time);
    }

    @Nullable
    public Map.Entry<Integer, ActorKeyframe> getPreEntry(final int time) {
        // Strictly before time; getFloorEntry below also accepts a key at time itself.
        return keyframes.lowerEntry(time);
    }

    @Nullable
    public Map.Entry<Integer, ActorKeyframe> getNextEntry(final int time) {
        return keyframes.higherEntry(time);
    }

    @Nullable
    public Map.Entry<Integer, ActorKeyframe> getFloorEntry(final int time) {
        return keyframes.floorEntry(time);
    }

    public ArrayList<ActorKeyframe> getPoints() {
        // A snapshot in tick order, whereas getKeyframes returns the live map, whose changes
        // affect the track directly.
        return new ArrayList<>(keyframes.values());
    }

    public TreeMap<Integer, ActorKeyframe> getKeyframes() {
        return keyframes;
    }

    public boolean isEmpty() {
        return keyframes.isEmpty();
    }

    public int getLength() {
        // The tick of the last keyframe, not the span from the first: keys at 5 and 20 give 20.
        return keyframes.isEmpty() ? 0 : keyframes.lastKey();
    }

    public void setTime(final int oldTime, final int newTime) {
        // A key already at newTime is overwritten by the moved one.
        if (!keyframes.containsKey(oldTime)) return;
        final ActorKeyframe point = keyframes.remove(oldTime);
        keyframes.put(newTime, point);
    }

    /**
     * Native→global: returns a copy whose keyframe positions are rotated by the
     * yaw and offset by {@code origin}, with the yaw added to each rotation.
     */
    public ActorTrack fromNative(final Vector3f origin, final float yRot) {
        final ActorTrack out = new ActorTrack();
        final Matrix3f matrix = new Matrix3f();
        // The yaw is applied as 360 minus yRot degrees, so yRot 90 rotates positions by 270
        // degrees about Y, and the origin offset is added after rotating.
        matrix.rotateY((360.0f - yRot) * ((float) Math.PI / 180f));
        for (final Map.Entry<Integer, ActorKeyframe> entry : keyframes.entrySet()) {
            // Positions and rotations are edited on the copy() results that go into the new track.
            final ActorKeyframe k = entry.getValue().copy();
            final Vector3f p = matrix.transform(new Vector3f(k.getPos()));
            p.add(origin);
            k.getPos().set(p);
            k.getRot().add(0f, yRot, 0f);
            out.add(entry.getKey(), k);
        }
        return out;
    }

    public CompoundTag toNBT() {
        final CompoundTag root = new CompoundTag();
        final ListTag list = new ListTag();
        for (final Map.Entry<Integer, ActorKeyframe> entry : keyframes.entrySet()) {
            final CompoundTag point = new CompoundTag();
            point.m_128405_("time", entry.getKey());
            point.m_128365_("keyframe", ActorKeyframe.toNBT(entry.getValue()));
            list.add(point);
        }
        root.m_128365_("keyframes", list);
        // A zero loop length is left out, and reading a missing key gives 0 again.
        if (loopLength > 0) root.m_128405_("loopLength", loopLength);
        return root;
    }

    public static ActorTrack fromNBT(final CompoundTag root) {
        final ActorTrack track = new ActorTrack();
        // Only compound entries (NBT type 10) are read; if a time repeats, the later entry wins.
        final ListTag list = root.m_128437_("keyframes", 10);
        for (int i = 0; i < list.size(); i++) {
            final CompoundTag point = list.m_128728_(i);
            track.add(point.m_128451_("time"), ActorKeyframe.fromNBT(point.m_128469_("keyframe")));
        }
        track.loopLength = root.m_128451_("loopLength");
        return track;
    }
}
