package net.minecraft.resources;

import javax.annotation.Nullable;

import net.minecraft.ResourceLocationException;

/**
 * Stand-in for Minecraft 1.20.1's ResourceLocation (net.minecraft.resources): a namespaced id
 * "namespace:path" with the game's validation (namespace [a-z0-9_.-], path [a-z0-9/._-], default
 * namespace "minecraft"). Also carries the 1.21 factory names some of the mod's files call.
 */
public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final char NAMESPACE_SEPARATOR = ':';
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    /** Builds namespace:path; throws ResourceLocationException when either part is invalid. */
    public ResourceLocation(String namespace, String path) {
        if (!isValidNamespace(namespace)) {
            throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!isValidPath(path)) {
            throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses "namespace:path" (or "path" in the default namespace); throws when invalid. */
    public ResourceLocation(String id) {
        this(split(id));
    }

    private ResourceLocation(String[] parts) {
        this(parts[0], parts[1]);
    }

    private static String[] split(String id) {
        int colon = id.indexOf(NAMESPACE_SEPARATOR);
        if (colon < 0) {
            return new String[] {DEFAULT_NAMESPACE, id};
        }
        String ns = colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
        return new String[] {ns, id.substring(colon + 1)};
    }

    /** tryParse(id): the parsed id, or null when it is not valid. */
    @Nullable
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    /** tryBuild(namespace, path): the id, or null when a part is not valid. */
    @Nullable
    public static ResourceLocation m_214293_(String namespace, String path) {
        return isValidNamespace(namespace) && isValidPath(path) ? new ResourceLocation(namespace, path) : null;
    }

    /** 1.21 name: parse(id), throwing ResourceLocationException when invalid. */
    public static ResourceLocation parse(String id) {
        return new ResourceLocation(id);
    }

    /** 1.21 name: the id in the "minecraft" namespace. */
    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation(DEFAULT_NAMESPACE, path);
    }

    /** getNamespace(). */
    public String m_135827_() {
        return namespace;
    }

    /** getPath(). */
    public String m_135815_() {
        return path;
    }

    /** True when c may appear in a namespace. */
    public static boolean validNamespaceChar(char c) {
        return c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
    }

    /** True when c may appear in a path. */
    public static boolean validPathChar(char c) {
        return validNamespaceChar(c) || c == '/';
    }

    /** True when c may appear anywhere in a written id (namespace, ':' or path). */
    public static boolean isAllowedInResourceLocation(char c) {
        return validPathChar(c) || c == NAMESPACE_SEPARATOR;
    }

    public static boolean isValidNamespace(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            if (!validNamespaceChar(namespace.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            if (!validPathChar(path.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + NAMESPACE_SEPARATOR + path;
    }

    /** Orders by path first, then namespace, as the game does. */
    @Override
    public int compareTo(ResourceLocation other) {
        int c = path.compareTo(other.path);
        return c != 0 ? c : namespace.compareTo(other.namespace);
    }
}
