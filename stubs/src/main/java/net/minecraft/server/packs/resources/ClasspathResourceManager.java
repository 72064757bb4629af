package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's client resource manager over its built-in pack: the files {@code <type>/<ns>/<path>} that the mod and the
 * host carry on the classpath (the client's built-in resource pack). Looking files up works;
 * listing a folder is not possible on a classpath, so it finds nothing.
 */
public class ClasspathResourceManager implements ResourceManager {
    private final String type;

    public ClasspathResourceManager(String type) {
        this.type = type;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        String name = type + "/" + id.m_135827_() + "/" + id.m_135815_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        ClassLoader cl = loader != null ? loader : ClasspathResourceManager.class.getClassLoader();
        if (cl.getResource(name) == null) {
            return Optional.empty();
        }
        return Optional.of(new Resource("classpath", () -> {
            InputStream in = cl.getResourceAsStream(name);
            if (in == null) {
                throw new java.io.FileNotFoundException(name);
            }
            return in;
        }));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        return new TreeMap<>();
    }
}
