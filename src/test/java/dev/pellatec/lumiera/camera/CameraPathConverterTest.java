/*
 * Checks that CameraPathConverter.fromDatapackDef turns a Gson-read CameraPathDef into a
 * GlobalCameraPath: seconds become ticks, unset fields take defaults, names of interpolators are
 * matched without regard to case, and bad keyframes are dropped or rejected. Each test builds a
 * definition from JSON text through def(), converts it, then inspects the result by tick through
 * getPoint and ticks(). In both tests the fourth argument picks the handling of bad keyframes:
 * true drops them, false throws IllegalArgumentException.
 */
package dev.pellatec.lumiera.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.TimeInterpolator;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** A data-pack camera path definition becomes a path: ticks, defaults, names and bad keyframes. */
class CameraPathConverterTest {

    /**
     * Only Gson's field mapping happens here; defaults and validation are left to the converter,
     * so a missing key stays unset in the definition.
     */
    private static CameraPathDef def(String json) {
        return new Gson().fromJson(json, CameraPathDef.class);
    }

    /**
     * Ticks are listed in the order getEntries yields them, so the List.of comparisons also check
     * that the entries come back sorted.
     */
    private static List<Integer> ticks(GlobalCameraPath path) {
        List<Integer> out = new ArrayList<>();
        path.getEntries().forEach(e -> out.add(e.getIntKey()));
        return out;
    }

    @Test
    void secondsBecomeTicksAndUnsetFieldsTakeTheirDefaults() {
        // At speed 2 each second is 10 ticks: 1.0 s gives tick 10 and 5 s gives tick 50.
        // Mixed-case names such as "Catmull-Uniform" and "Bezier" must still resolve.
        CameraPathDef def = def("{\"speed\":2,\"keyframes\":["
                + "{\"time\":0,\"pos\":[0,70,0],\"yaw\":90,\"pitch\":10,\"roll\":5,\"fov\":60},"
                + "{\"time\":1.0,\"pos\":[5,70,0],\"path_type\":\"linear\",\"rot_time\":\"Bezier\"},"
                + "{\"time\":2.5,\"pos\":[10,72,4],\"path_type\":\"bezier\",\"pos_time\":\"bezier\",\"fov_time\":\"bezier\"},"
                + "{\"time\":5,\"pos\":[20,72,4],\"path_type\":\"Catmull-Uniform\"}]}");
        // The third argument true is what makes the path native; with no "id" key the resource id
        // becomes the path id.
        GlobalCameraPath path = CameraPathConverter.fromDatapackDef(def, "demo:pan", true, false);
        assertEquals("demo:pan", path.getId(), "no id in the file: the resource id");
        assertTrue(path.isNativeMode());
        // Seconds * 20 / speed: 2.5 s at speed 2 is tick 25.
        assertEquals(List.of(0, 10, 25, 50), ticks(path));

        CameraKeyframe first = path.getPoint(0);
        assertEquals(new Vector3f(0f, 70f, 0f), first.getPos());
        assertEquals(new Vector3f(10f, 90f, 5f), first.getRot(), "x pitch, y yaw, z roll");
        assertEquals(60f, first.getFov());
        assertEquals(PathInterpolator.CATMULL_CENTRIPETAL, first.getPathInterpolator(), "file default catmull_rom");
        // The second keyframe sets no angles and no fov, so it gets a zero rotation and fov 70,
        // and only rot_time differs from LINEAR.
        CameraKeyframe second = path.getPoint(10);
        assertEquals(70f, second.getFov(), "default fov");
        assertEquals(new Vector3f(), second.getRot());
        assertEquals(PathInterpolator.LINEAR, second.getPathInterpolator());
        assertEquals(TimeInterpolator.BEZIER, second.getRotTimeInterpolator());
        assertEquals(TimeInterpolator.LINEAR, second.getPosTimeInterpolator());
        CameraKeyframe third = path.getPoint(25);
        assertEquals(TimeInterpolator.BEZIER, third.getPosTimeInterpolator());
        assertEquals(TimeInterpolator.BEZIER, third.getFovTimeInterpolator());
        assertEquals(TimeInterpolator.LINEAR, third.getRotTimeInterpolator());
        assertEquals(PathInterpolator.CATMULL_UNIFORM, path.getPoint(50).getPathInterpolator());
        // The Bezier keyframe gets handles solved from its neighbours:
        // left = p1 + (p2 - p0) / 6, right = p2 - (p3 - p1) / 6.
        Vector3f left = third.getPathBezier().getLeft();
        Vector3f right = third.getPathBezier().getRight();
        assertTrue(left.equals(new Vector3f(5f + 10f / 6f, 70f + 2f / 6f, 4f / 6f), 1.0e-4f), "left " + left);
        assertTrue(right.equals(new Vector3f(10f - 15f / 6f, 72f - 2f / 6f, 4f - 4f / 6f), 1.0e-4f), "right " + right);

        // A file-wide interpolation, an own id, speed 0 counting as 1, a negative time clamped to
        // 0 and two keyframes on one tick (the later one kept).
        CameraPathDef other = def("{\"id\":\"own\",\"speed\":0,\"interpolation\":\"step\",\"keyframes\":["
                + "{\"time\":-1,\"pos\":[1,2,3]},{\"time\":0.5,\"pos\":[4,5,6]},{\"time\":0.52,\"pos\":[7,8,9]}]}");
        // Speed 0 acts as 1, so 0.5 s and 0.52 s both land on tick 10 (10 and 10.4), and -1 s is
        // clamped to tick 0.
        GlobalCameraPath own = CameraPathConverter.fromDatapackDef(other, "demo:other", false, false);
        assertEquals("own", own.getId());
        assertEquals(List.of(0, 10), ticks(own));
        assertEquals(new Vector3f(7f, 8f, 9f), own.getPoint(10).getPos());
        assertEquals(PathInterpolator.STEP, own.getPoint(0).getPathInterpolator());
    }

    @Test
    void aBadKeyframeIsSkippedWhenLenientAndFailsWhenStrict() {
        // Keyframe 1 has no time and keyframe 2 has only two coordinates. With no speed set, 2 s
        // becomes tick 40.
        CameraPathDef def = def("{\"keyframes\":[{\"time\":0,\"pos\":[0,70,0]},"
                + "{\"pos\":[1,70,0]},{\"time\":1,\"pos\":[1,70]},{\"time\":2,\"pos\":[2,70,0]}]}");
        // With true as the fourth argument, both bad keyframes are dropped and the rest convert.
        GlobalCameraPath lenient = CameraPathConverter.fromDatapackDef(def, "demo:bad", false, true);
        assertEquals(List.of(0, 40), ticks(lenient));

        // In strict mode the first bad keyframe stops the conversion, and the message names the
        // resource id and the zero-based index.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> CameraPathConverter.fromDatapackDef(def, "demo:bad", false, false));
        assertTrue(e.getMessage().contains("demo:bad") && e.getMessage().contains("keyframe 1"), e.getMessage());

        // An empty id falls back to the resource id, and a definition with no keyframes key yields
        // an empty path without an error even in strict mode.
        GlobalCameraPath none = CameraPathConverter.fromDatapackDef(def("{\"id\":\"\"}"), "demo:none", false, false);
        assertEquals("demo:none", none.getId());
        assertTrue(none.getPoints().isEmpty());
    }
}
