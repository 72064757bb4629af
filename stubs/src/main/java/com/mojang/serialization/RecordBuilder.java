package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DataFixerUpper's RecordBuilder: collects the fields of a map being encoded and
 * any encoding errors, then merges them into a prefix value.
 */
public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> entries = new LinkedHashMap<>();
    private String errors;

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public RecordBuilder<T> add(String key, T value) {
        entries.put(ops.createString(key), value);
        return this;
    }

    /** Adds the encoded value, or records its error. */
    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.result().ifPresent(v -> add(key, v));
        value.error().ifPresent(e -> addError(e.message()));
        return this;
    }

    public RecordBuilder<T> addError(String message) {
        errors = errors == null ? message : errors + "; " + message;
        return this;
    }

    /** The prefix with the collected fields added, or an error if any field failed. */
    public DataResult<T> build(T prefix) {
        if (errors != null) {
            String message = errors;
            return DataResult.error(() -> message);
        }
        return ops.mergeToMap(prefix, entries);
    }
}
