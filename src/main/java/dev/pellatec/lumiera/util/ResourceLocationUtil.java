package dev.pellatec.lumiera.util;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds resource locations in one place, so the rest of the code does not depend on how the
 * game version constructs them.
 */
public final class ResourceLocationUtil {
    private ResourceLocationUtil() {
    }

    /** Throws if the namespace or path holds characters a resource location does not allow. */
    public static ResourceLocation create(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }
}
