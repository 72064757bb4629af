package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/** Stand-in for DataFixerUpper's PrimitiveCodec: a codec of one plain value (number, boolean, string). */
abstract class PrimitiveCodec<A> implements Codec<A> {
    private final String name;

    PrimitiveCodec(String name) {
        this.name = name;
    }

    abstract <T> DataResult<A> read(DynamicOps<T> ops, T input);

    abstract <T> T write(DynamicOps<T> ops, A value);

    @Override
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(a -> Pair.of(a, ops.empty()));
    }

    /** A plain value can only be encoded on its own, not appended to an existing value. */
    @Override
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        T value = write(ops, input);
        if (prefix == null || prefix.equals(ops.empty())) {
            return DataResult.success(value);
        }
        return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix);
    }

    @Override
    public String toString() {
        return name;
    }
}
