package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for DataFixerUpper's DynamicOps: how to build and read values of one format T (JSON,
 * NBT): numbers, booleans, strings, lists and string-keyed maps.
 */
public interface DynamicOps<T> {
    /** The "nothing yet" value encoding starts from. */
    T empty();

    T createNumeric(Number value);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    T createString(String value);

    T createList(Stream<T> input);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /** {@code map} (or empty) with {@code key} set to {@code value}, as a new value. */
    DataResult<T> mergeToMap(T map, T key, T value);

    /** {@code map} (or empty) with all {@code values} added, in order. */
    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        DataResult<T> result = DataResult.success(map);
        for (Map.Entry<T, T> e : values.entrySet()) {
            result = result.flatMap(m -> mergeToMap(m, e.getKey(), e.getValue()));
        }
        return result;
    }

    /** A string-keyed view of a map value; entries whose value is null count as absent. */
    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(stream -> {
            Map<String, T> byName = new LinkedHashMap<>();
            stream.forEach(e -> getStringValue(e.getFirst()).result().ifPresent(k -> {
                if (e.getSecond() != null) byName.put(k, e.getSecond());
            }));
            return new MapLike<T>() {
                @Override
                public T get(String key) {
                    return byName.get(key);
                }

                @Override
                public String toString() {
                    return "MapLike[" + input + "]";
                }
            };
        });
    }
}
