package dev.pellatec.lumiera.camera;

import dev.pellatec.lumiera.cinematics.CinematicCodec;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.TimeInterpolator;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Vector3f;

/**
 * Turns the data-pack JSON form ({@link CameraPathDef}) into a {@link GlobalCameraPath}.
 * Interpolator names are read by the same rules as the saved-library format (CinematicCodec).
 */
public final class CameraPathConverter {
    private static final Logger LOGGER = LogManager.getLogger("CameraPathConverter");

    private CameraPathConverter() {
    }

    /**
     * Keyframe times are seconds divided by the speed, rounded to ticks: 2.5 s at speed 2 gives
     * tick 25, as CinematicJsonParser.resolveDurationTicks counts them. Keyframes landing on the
     * same tick keep the later one. Bezier keyframes get handles solved from their neighbours.
     *
     * @param pathId    the resource id, used for the path id when the definition has none, and in
     *                  messages
     * @param nativeMode the native flag the path gets
     * @param lenient   true: a keyframe without time or a three-element pos is skipped with a
     *                  warning; false: it throws IllegalArgumentException
     */
    public static GlobalCameraPath fromDatapackDef(CameraPathDef def, String pathId, boolean nativeMode, boolean lenient) {
        GlobalCameraPath path = new GlobalCameraPath(def.id == null || def.id.isBlank() ? pathId : def.id);
        path.setNativeMode(nativeMode);
        List<CameraPathDef.KeyframeDef> defs = def.keyframes;
        if (defs == null) return path;

        // The same guard as resolveDurationTicks: a speed at or below 0.0001 is treated as 1.
        float speed = def.speed > 0.0001f ? def.speed : 1.0f;
        PathInterpolator fallback = parsePathInterpolator(def.interpolation);
        for (int i = 0; i < defs.size(); i++) {
            CameraPathDef.KeyframeDef k = defs.get(i);
            if (k == null || k.time == null || k.pos == null || k.pos.length < 3) {
                String msg = "Camera path '" + pathId + "': keyframe " + i + " needs a time and a three-element pos";
                if (!lenient) throw new IllegalArgumentException(msg);
                LOGGER.warn("{}; skipped", msg);
                continue;
            }
            int tick = Math.max(0, Math.round(k.time * 20.0f / speed));
            CameraKeyframe keyframe = new CameraKeyframe(
                    new Vector3f(k.pos[0], k.pos[1], k.pos[2]),
                    new Vector3f(k.pitch, k.yaw, k.roll),
                    k.fov,
                    k.pathType == null ? fallback : parsePathInterpolator(k.pathType));
            keyframe.setPosTimeInterpolator(parseTimeInterpolator(k.posTime));
            keyframe.setRotTimeInterpolator(parseTimeInterpolator(k.rotTime));
            keyframe.setFovTimeInterpolator(parseTimeInterpolator(k.fovTime));
            path.add(tick, keyframe);
        }
        for (Int2ObjectMap.Entry<CameraKeyframe> e : path.getEntries()) {
            path.updateBezier(e.getIntKey());
        }
        return path;
    }

    /**
     * For example "catmull_rom", "Catmull-Rom" and "catmull_centripetal" give CATMULL_CENTRIPETAL;
     * unknown names give LINEAR.
     */
    public static PathInterpolator parsePathInterpolator(String name) {
        return CinematicCodec.parsePath(name);
    }

    /** "bezier" in any case gives BEZIER; anything else, null included, gives LINEAR. */
    public static TimeInterpolator parseTimeInterpolator(String name) {
        return CinematicCodec.parseTime(name);
    }
}
