package dev.pellatec.lumiera.camera;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The JSON form of a data-pack camera path, bound by Gson. It is the file format of the
 * "camera_paths" data-pack folder and the root "keyframes" form of a cutscene. Example:
 * <pre>
 * { "speed": 1.0, "interpolation": "catmull_rom", "native": false, "auto_smooth": false,
 *   "keyframes": [
 *     { "time": 0.0, "pos": [0, 70, 0], "yaw": 90, "pitch": 10, "fov": 70 },
 *     { "time": 2.5, "pos": [8, 72, 4], "path_type": "bezier", "pos_time": "bezier" } ] }
 * </pre>
 * CameraPathConverter turns it into a GlobalCameraPath.
 */
public class CameraPathDef {
    /** The path's id. When it is missing or blank, the id of the file it came from is used. */
    public String id;

    /** Playback speed; keyframe times are divided by it. 0 or less counts as 1. */
    public float speed = 1.0f;

    /** Path interpolator for keyframes without their own path_type. */
    public String interpolation = "catmull_rom";

    /** Whether positions are relative to the anchor the path is played at. */
    @SerializedName("native")
    public boolean nativeMode;

    /** Whether to unwrap rotations and solve Bezier handles after loading. */
    @SerializedName("auto_smooth")
    public boolean autoSmooth;

    public List<KeyframeDef> keyframes;

    /** One keyframe. time and pos are required; everything else has a default. */
    public static class KeyframeDef {
        /** Seconds from the start of the path. */
        public Float time;

        /** x, y, z. */
        public float[] pos;

        public float pitch;
        public float yaw;
        public float roll;
        public float fov = 70f;

        /** Path interpolator name, for example "linear", "bezier" or "catmull_centripetal". */
        @SerializedName("path_type")
        public String pathType;

        /** Time interpolator names, "linear" or "bezier". */
        @SerializedName("pos_time")
        public String posTime;
        @SerializedName("rot_time")
        public String rotTime;
        @SerializedName("fov_time")
        public String fovTime;
    }
}
