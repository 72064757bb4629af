/*
 * Maps ids onto files under one pack folder, finding a single file by its path and listing by
 * walking each namespace folder.
 */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's resource manager over one folder pack (the game's
 * MultiPackResourceManager + PathPackResources): the files {@code <packRoot>/<type>/<ns>/<path>}.
 * Files whose names are not valid ids (e.g. upper-case letters) are skipped, as the game does.
 */
public class FolderResourceManager implements ResourceManager {
    private static final Logger LOGGER = LogManager.getLogger("FolderResourceManager");

    private final Path packRoot;
    private final Path typeRoot;

    public FolderResourceManager(Path packRoot, String type) {
        this.packRoot = packRoot;
        this.typeRoot = packRoot.resolve(type);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        Path file = typeRoot.resolve(id.m_135827_()).resolve(id.m_135815_());
        return Files.isRegularFile(file) ? Optional.of(resource(file)) : Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        if (!Files.isDirectory(typeRoot)) {
            return out;
        }
        try (Stream<Path> namespaces = Files.list(typeRoot)) {
            for (Path nsDir : (Iterable<Path>) namespaces::iterator) {
                String ns = nsDir.getFileName().toString();
                Path dir = nsDir.resolve(folder);
                if (!ResourceLocation.isValidNamespace(ns) || !Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        String path = nsDir.relativize(file).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.m_214293_(ns, path);
                        if (id == null) {
                            LOGGER.warn("Invalid path in pack {}: {}:{}, ignoring", packRoot, ns, path);
                        } else if (filter.test(id)) {
                            out.put(id, resource(file));
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An I/O failure while listing throws here and ends the whole listing, where the
            // game's folder pack logs the error and carries on.
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private Resource resource(Path file) {
        return new Resource(null, () -> Files.newInputStream(file));
    }
}
