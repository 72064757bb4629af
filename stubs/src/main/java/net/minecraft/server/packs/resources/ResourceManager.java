package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's ResourceManager (net.minecraft.server.packs.resources): access to
 * the files of the loaded packs by id, where id "ns:some/file.json" is the pack file
 * {@code <root>/<ns>/some/file.json} (root "data" for data packs, "assets" for resource packs).
 */
public interface ResourceManager {
    /** Glue: the data pack in folder packRoot (holding data/&lt;ns&gt;/…). */
    static ResourceManager ofFolder(Path packRoot) {
        return new FolderResourceManager(packRoot, "data");
    }

    /**
     * Glue: the data packs in these folders as one (the game's MultiPackResourceManager): every
     * listener sees all packs at once; of two files with one id, the later pack's wins.
     */
    static ResourceManager ofFolders(List<Path> packRoots) {
        List<ResourceManager> packs = packRoots.stream().map(ResourceManager::ofFolder).toList();
        return new ResourceManager() {
            @Override
            public Optional<Resource> getResource(ResourceLocation id) {
                for (int i = packs.size() - 1; i >= 0; i--) {
                    Optional<Resource> found = packs.get(i).getResource(id);
                    if (found.isPresent()) {
                        return found;
                    }
                }
                return Optional.empty();
            }

            @Override
            public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
                Map<ResourceLocation, Resource> out = new TreeMap<>();
                packs.forEach(pack -> out.putAll(pack.listResources(folder, filter)));
                return out;
            }
        };
    }

    /** Glue: the files under {@code <type>/} (e.g. "assets") on the classpath, as the client's resource manager. */
    static ResourceManager ofClasspath(String type) {
        return new ClasspathResourceManager(type);
    }

    /** The file with this id, or empty. */
    Optional<Resource> getResource(ResourceLocation id);

    /** The file with this id; FileNotFoundException when there is none. */
    default Resource getResourceOrThrow(ResourceLocation id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    /** The files under folder (e.g. "cutscenes") whose ids pass filter, by id ("ns:cutscenes/x.json"). */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);
}
