/*
 * Round-trips camera paths through CinematicCodec.write and read, the JSON form of a path. It
 * reuses fullPath and assertSamePath from the NBT test, so the JSON and NBT forms are held to the
 * same expectations. A hand-written minimal keyframe checks what read fills in when keys are
 * absent.
 */
package dev.pellatec.lumiera.cinematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.GlobalCameraPathNbtTest;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.TimeInterpolator;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The JSON form of a camera path (the saved library's files) keeps what the path holds. */
class CinematicCodecTest {

    /**
     * Going through a string and reparsing means read only sees what survives plain JSON text, not
     * the JsonObject that write built.
     */
    private static GlobalCameraPath throughText(GlobalCameraPath path) {
        String text = CinematicCodec.write(path).toString();
        return CinematicCodec.read(JsonParser.parseString(text).getAsJsonObject());
    }

    @Test
    void pathRoundTripsThroughJsonText() {
        GlobalCameraPath path = GlobalCameraPathNbtTest.fullPath();
        GlobalCameraPathNbtTest.assertSamePath(path, throughText(path));

        // The centre is written only for a native path.
        GlobalCameraPath world = GlobalCameraPathNbtTest.fullPath().resetID("world");
        world.setNativeMode(false);
        JsonObject json = CinematicCodec.write(world);
        assertFalse(json.has("center"), "centre written for a world path");
        GlobalCameraPath back = CinematicCodec.read(json);
        assertFalse(back.isNativeMode());
        assertEquals(new Vector3f(), back.getCenterPos());
        assertEquals(path.getPoints().size(), back.getPoints().size());
    }

    @Test
    void aMinimalKeyframeReadsWithDefaults() {
        // These keys are camelCase. "Catmull-Rom" must map to the centripetal variant, "BEZIER"
        // matches in upper case, and "ease" ends up as LINEAR.
        JsonObject root = JsonParser.parseString("{\"id\":\"min\",\"keyframes\":[{\"time\":4,"
                + "\"pos\":{\"x\":1,\"y\":2,\"z\":3},\"rot\":{\"pitch\":10,\"yaw\":20,\"roll\":30},\"fov\":50,"
                + "\"pathType\":\"Catmull-Rom\",\"posTime\":\"BEZIER\",\"rotTime\":\"ease\"}]}").getAsJsonObject();
        GlobalCameraPath path = CinematicCodec.read(root);
        CameraKeyframe k = path.getPoint(4);
        assertEquals(new Vector3f(1f, 2f, 3f), k.getPos());
        assertEquals(new Vector3f(10f, 20f, 30f), k.getRot(), "x pitch, y yaw, z roll");
        assertEquals(50f, k.getFov());
        assertEquals(PathInterpolator.CATMULL_CENTRIPETAL, k.getPathInterpolator());
        assertEquals(TimeInterpolator.BEZIER, k.getPosTimeInterpolator());
        assertEquals(TimeInterpolator.LINEAR, k.getRotTimeInterpolator());
        assertEquals(TimeInterpolator.LINEAR, k.getFovTimeInterpolator());
        // Flags that are absent read as false, the look-at target stays null, and with no native
        // key the path is a world path.
        assertFalse(k.isDollyZoom() || k.isRollStable());
        assertNull(k.getLookAtTarget());
        assertFalse(path.isNativeMode());
    }
}
