package com.mojang.datafixers.kinds;

/** Stand-in for DataFixerUpper's App: "F applied to A" (a value of kind F holding an A). */
public interface App<F extends K1, A> {
}
