package com.mojang.brigadier;

/** Stand-in for brigadier's ImmutableStringReader: read-only view of a reader (input and cursor). */
public interface ImmutableStringReader {
    String getString();

    int getCursor();

    int getTotalLength();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();

    char peek(int offset);
}
