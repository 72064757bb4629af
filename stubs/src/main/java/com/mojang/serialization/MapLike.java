package com.mojang.serialization;

/** Stand-in for DataFixerUpper's MapLike: read access to a map-shaped value by string key. */
public interface MapLike<T> {
    /** The value under {@code key}, or null when absent. */
    T get(String key);
}
