/*
 * Unlike DataFixerUpper's Codec, this is a bare interface that does not extend Encoder and
 * Decoder, and it offers none of the library's other combinators such as dispatch or either.
 */
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Stand-in for DataFixerUpper 6's Codec: turns an A into a value of any format (through its
 * DynamicOps) and back. Primitive codecs, xmap / comapFlatMap, listOf, fieldOf and
 * optionalFieldOf with DFU 6 rules (a missing or undecodable optional field gives the default;
 * a value equal to the default is not written).
 */
public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    /** A codec of S through two total conversions. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<S>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(p -> Pair.of((S) to.apply(p.getFirst()), p.getSecond()));
            }

            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }
        };
    }

    /** A codec of S whose decoding may fail (through {@code to}); encoding always works. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<S>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst())
                        .map(s -> Pair.of((S) s, p.getSecond())));
            }

            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }
        };
    }

    /** A list of A; an element that fails makes the whole list an error (the good ones as partial value). */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<List<A>>() {
            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> read = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(t -> {
                        DataResult<Pair<A, T>> r = element.decode(ops, t);
                        r.result().ifPresent(p -> read.add(p.getFirst()));
                        r.error().ifPresent(e -> errors.add(e.message()));
                    });
                    // The second value here is always ops.empty(), whereas DataFixerUpper 6's list
                    // codec puts the elements that failed to decode there as a list.
                    Pair<List<A>, T> pair = Pair.of(List.copyOf(read), ops.empty());
                    if (errors.isEmpty()) {
                        return DataResult.success(pair);
                    }
                    return DataResult.error(() -> String.join("; ", errors), pair);
                });
            }

            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    // Encoding stops at the first element that fails and returns no partial list,
                    // whereas the library's list builder keeps going and gathers every error.
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.error().isPresent()) {
                        return DataResult.error(() -> r.error().get().message());
                    }
                    out.add(r.result().get());
                }
                // Any non-empty prefix is an error here, whereas the library merges the encoded
                // elements into a prefix that is already a list.
                if (prefix != null && !prefix.equals(ops.empty())) {
                    return DataResult.error(() -> "Do not know how to append a list to " + prefix);
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public String toString() {
                return "ListCodec[" + element + "]";
            }
        };
    }

    /** A required field {@code name} of a map; a missing key is an error. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> element = this;
        return new MapCodec<A>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return element.parse(ops, value);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, element.encodeStart(ops, input));
            }
        };
    }

    /**
     * An optional field {@code name} (DFU 6): missing or not decodable gives {@code defaultValue};
     * on encode a value equal to the default is left out.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> element = this;
        return new MapCodec<A>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(defaultValue);
                }
                Optional<A> parsed = element.parse(ops, value).result();
                return DataResult.success(parsed.orElse(defaultValue));
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                if (Objects.equals(input, defaultValue)) {
                    return prefix;
                }
                return prefix.add(name, element.encodeStart(ops, input));
            }
        };
    }

    Codec<Boolean> BOOL = new PrimitiveCodec<>("Bool") {
        @Override
        <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }
    };

    Codec<Integer> INT = new PrimitiveCodec<>("Int") {
        @Override
        <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        @Override
        <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }
    };

    Codec<Long> LONG = new PrimitiveCodec<>("Long") {
        @Override
        <T> DataResult<Long> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }

        @Override
        <T> T write(DynamicOps<T> ops, Long value) {
            return ops.createLong(value);
        }
    };

    Codec<Float> FLOAT = new PrimitiveCodec<>("Float") {
        @Override
        <T> DataResult<Float> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }

        @Override
        <T> T write(DynamicOps<T> ops, Float value) {
            return ops.createFloat(value);
        }
    };

    Codec<Double> DOUBLE = new PrimitiveCodec<>("Double") {
        @Override
        <T> DataResult<Double> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }

        @Override
        <T> T write(DynamicOps<T> ops, Double value) {
            return ops.createDouble(value);
        }
    };

    Codec<String> STRING = new PrimitiveCodec<>("String") {
        @Override
        <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }
    };
}
