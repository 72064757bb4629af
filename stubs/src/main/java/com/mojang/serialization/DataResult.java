/*
 * Holds either a value or an error message with an optional partial value, which map and flatMap
 * carry through errors; unlike DataFixerUpper, no Lifecycle is tracked.
 */
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Stand-in for DataFixerUpper 6's DataResult: the outcome of encoding or decoding, either a
 * value or an error message (optionally with a partial value).
 */
public final class DataResult<R> {
    private final Optional<R> result;
    private final Optional<PartialResult<R>> error;

    private DataResult(Optional<R> result, Optional<PartialResult<R>> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(Optional.of(result), Optional.empty());
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // The supplier is called at once here, whereas DataFixerUpper keeps it and calls it only
        // when the message is read.
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(message.get(), Optional.empty())));
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new DataResult<>(Optional.empty(),
                Optional.of(new PartialResult<>(message.get(), Optional.ofNullable(partialResult))));
    }

    /** The value, present only on success. */
    public Optional<R> result() {
        return result;
    }

    /** The error (message and partial value), present only on failure. */
    public Optional<PartialResult<R>> error() {
        return error;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        if (result.isPresent()) {
            return success(function.apply(result.get()));
        }
        PartialResult<R> e = error.get();
        return new DataResult<>(Optional.empty(),
                Optional.of(new PartialResult<>(e.message(), e.partialResult().map(function))));
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (result.isPresent()) {
            return function.apply(result.get());
        }
        PartialResult<R> e = error.get();
        if (e.partialResult().isPresent()) {
            DataResult<T> next = function.apply(e.partialResult().get());
            String message = next.error.map(n -> e.message() + "; " + n.message()).orElse(e.message());
            Optional<T> partial = next.result.isPresent() ? next.result : next.error.flatMap(PartialResult::partialResult);
            return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(message, partial)));
        }
        return (DataResult<T>) this;
    }

    @Override
    public String toString() {
        return result.map(r -> "DataResult.Success[" + r + "]")
                .orElseGet(() -> "DataResult.Error['" + error.get().message() + "']");
    }

    /** An error message and the partial value decoded or encoded before it, if any. */
    public static final class PartialResult<R> {
        private final String message;
        private final Optional<R> partialResult;

        public PartialResult(String message, Optional<R> partialResult) {
            this.message = message;
            this.partialResult = partialResult;
        }

        public String message() {
            return message;
        }

        public Optional<R> partialResult() {
            return partialResult;
        }

        @Override
        public String toString() {
            return "DynamicException[" + message + "]";
        }
    }
}
