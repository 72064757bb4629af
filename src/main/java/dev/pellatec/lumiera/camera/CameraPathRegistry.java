package dev.pellatec.lumiera.camera;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import dev.pellatec.lumiera.cinematics.CinematicJsonParser;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Reload listener that loads every JSON under the "camera_paths" data-pack folder, in the
 * {@link CameraPathDef} form, into a static map keyed by "namespace:path" (for example
 * data/lumiera/camera_paths/intro/pan.json gives "lumiera:intro/pan").
 */
public final class CameraPathRegistry extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogManager.getLogger("CameraPathRegistry");
    private static final Gson GSON = new GsonBuilder().setLenient().create();
    public static final String FOLDER = "camera_paths";

    /**
     * Replaced as a whole on each reload with an immutable copy, so readers never see a partly
     * filled map.
     */
    private static Map<String, GlobalCameraPath> PATHS = Collections.emptyMap();

    public CameraPathRegistry() {
        super(GSON, FOLDER);
    }

    /**
     * Each file is read on its own; a failure (for example a keyframe without pos) is logged and
     * the other paths still load.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> input, ResourceManager manager, ProfilerFiller profiler) {
        Map<String, GlobalCameraPath> loaded = new HashMap<>();
        input.forEach((rl, json) -> {
            try {
                String id = CinematicJsonParser.toCutsceneId(rl, FOLDER).toString();
                CameraPathDef def = GSON.fromJson(json, CameraPathDef.class);
                GlobalCameraPath path = CameraPathConverter.fromDatapackDef(def, id, def.nativeMode, false);
                if (def.autoSmooth) {
                    path.autoSmoothAndFixJumps();
                }
                loaded.put(id, path);
            } catch (Exception e) {
                LOGGER.error("Failed to parse camera path {}: {}", rl, e.toString());
            }
        });
        PATHS = Map.copyOf(loaded);
        LOGGER.info("Loaded {} camera path(s) from datapacks.", PATHS.size());
    }

    public static Map<String, GlobalCameraPath> all() {
        return PATHS;
    }

    @Nullable
    public static GlobalCameraPath get(String id) {
        return PATHS.get(id);
    }
}
