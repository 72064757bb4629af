package net.minecraftforge.common.util;

import java.util.function.Supplier;

/** Stand-in for Forge 1.20.1's Lazy (net.minecraftforge.common.util): a supplier computed once, on first get(). */
public interface Lazy<T> extends Supplier<T> {
    /** Wraps a supplier so it runs at most once. */
    static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Lazy<>() {
            private Supplier<T> source = supplier;
            private T value;

            @Override
            public T get() {
                if (source != null) {
                    value = source.get();
                    source = null;
                }
                return value;
            }
        };
    }
}
