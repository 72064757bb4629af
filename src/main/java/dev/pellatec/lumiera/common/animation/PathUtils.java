/*
 * Pure transforms over a camera path. Each one builds a new GlobalCameraPath with the same id,
 * carries over its metadata through copyMeta, and adds a copy of every keyframe with its time key
 * or position changed. The input path is never added to. The guarded methods return the very same
 * input object when their factor or grid is rejected, so a caller cannot assume it gets a distinct
 * instance.
 */
package dev.pellatec.lumiera.common.animation;

import org.joml.Vector3f;

public final class PathUtils {
    private PathUtils() {}

    public static GlobalCameraPath reverse(GlobalCameraPath path) {
        int length = path.getLength();
        GlobalCameraPath out = new GlobalCameraPath(path.getId());
        copyMeta(path, out);

        for (var entry : path.getEntries())
        {
            // Mirrors each key around the path length. With length 100, a key at 30 lands at 70
            // and a key at 0 lands at 100.
            int newTime = length - entry.getIntKey();
            out.add(newTime, entry.getValue().copy());
        }
        return out;
    }

    public static GlobalCameraPath scaleTime(GlobalCameraPath path, float factor) {
        if (factor <= 0f) return path;
        GlobalCameraPath out = new GlobalCameraPath(path.getId());
        copyMeta(path, out);
        for (var entry : path.getEntries())
        {
            // Rounds to the nearest tick. With factor 0.5, a key at 5 gives 2.5 and becomes 3, so
            // distinct keys can land on the same tick.
            int newTime = Math.round(entry.getIntKey() * factor);
            out.add(newTime, entry.getValue().copy());
        }
        return out;
    }

    public static GlobalCameraPath offsetTime(GlobalCameraPath path, int deltaTicks) {
        GlobalCameraPath out = new GlobalCameraPath(path.getId());
        copyMeta(path, out);
        for (var entry : path.getEntries())
        {
            // No clamping is applied, so a negative delta can produce negative keys.
            int newTime = entry.getIntKey() + deltaTicks;
            out.add(newTime, entry.getValue().copy());
        }
        return out;
    }

    public static GlobalCameraPath snapTimes(GlobalCameraPath path, int grid) {
        if (grid <= 1) return path;
        GlobalCameraPath out = new GlobalCameraPath(path.getId());
        copyMeta(path, out);
        for (var entry : path.getEntries())
        {
            int t = entry.getIntKey();
            // Rounds to the nearest multiple of grid. With grid 5, key 7 gives 1.4, rounds to 1
            // and lands on 5, while key 8 lands on 10.
            int snapped = Math.round((float) t / grid) * grid;
            out.add(snapped, entry.getValue().copy());
        }
        return out;
    }

    public static GlobalCameraPath offsetPositions(GlobalCameraPath path, Vector3f delta) {
        GlobalCameraPath out = new GlobalCameraPath(path.getId());
        copyMeta(path, out);
        for (var entry : path.getEntries())
        {
            CameraKeyframe kf = entry.getValue().copy();
            kf.getPos().add(delta);
            // Bezier handles are shifted by the same delta so they move with the point; other
            // interpolators leave the handles alone.
            if (kf.getPathInterpolator() == PathInterpolator.BEZIER)
            {
                kf.getPathBezier().getLeft().add(delta);
                kf.getPathBezier().getRight().add(delta);
            }
            out.add(entry.getIntKey(), kf);
        }
        return out;
    }

    public static GlobalCameraPath snapPositions(GlobalCameraPath path, float grid) {
        if (grid <= 0f) return path;
        GlobalCameraPath out = new GlobalCameraPath(path.getId());
        copyMeta(path, out);
        for (var entry : path.getEntries())
        {
            CameraKeyframe kf = entry.getValue().copy();
            snapVec3(kf.getPos(), grid);
            if (kf.getPathInterpolator() == PathInterpolator.BEZIER)
            {
                snapVec3(kf.getPathBezier().getLeft(), grid);
                snapVec3(kf.getPathBezier().getRight(), grid);
            }
            out.add(entry.getIntKey(), kf);
        }
        return out;
    }

    private static void snapVec3(Vector3f v, float grid) {
        // With grid 0.5, x = 1.26 gives 2.52, rounds to 3 and becomes 1.5; each axis is snapped
        // the same way.
        v.set(Math.round(v.x / grid) * grid, Math.round(v.y / grid) * grid, Math.round(v.z / grid) * grid);
    }

    /**
     * Only version, last modifier and native mode are carried over; each caller adds the keyframes
     * itself.
     */
    private static void copyMeta(GlobalCameraPath src, GlobalCameraPath dst) {
        dst.setVersion(src.getVersion());
        dst.setLastModifier(src.getLastModifier());
        dst.setNativeMode(src.isNativeMode());
    }
}
