package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Stand-in for Minecraft 1.20.1's SimpleJsonResourceReloadListener (net.minecraft.server.packs.resources):
 * reads every {@code data/<ns>/<directory>/**}{@code /*.json} of the packs and hands the parsed
 * JSON to {@link #m_5787_} keyed by "ns:sub/path" (the directory and ".json" stripped). Files that
 * are not valid JSON are logged and skipped.
 */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LogManager.getLogger("SimpleJsonResourceReloadListener");
    private static final String SUFFIX = ".json";

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** apply(prepared, manager, profiler): takes the parsed files, by id. */
    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> prepared, ResourceManager manager,
                                    ProfilerFiller profiler);

    /** Reads and parses the JSON files of this listener's directory. */
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        String prefix = directory + "/";
        for (Map.Entry<ResourceLocation, Resource> e
                : manager.listResources(directory, id -> id.m_135815_().endsWith(SUFFIX)).entrySet()) {
            ResourceLocation file = e.getKey();
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(),
                    path.substring(prefix.length(), path.length() - SUFFIX.length()));
            try (Reader reader = e.getValue().openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) {
                    throw new JsonParseException("empty file");
                }
                if (out.putIfAbsent(id, json) != null) {
                    throw new IllegalStateException("Duplicate data file ignored with ID " + id);
                }
            } catch (IOException | RuntimeException ex) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, ex);
            }
        }
        return out;
    }

    /** Glue: prepare then apply, now. */
    @Override
    public void reloadNow(ResourceManager manager) {
        m_5787_(prepare(manager, ProfilerFiller.EMPTY), manager, ProfilerFiller.EMPTY);
    }
}
