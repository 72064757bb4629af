package com.mojang.brigadier.exceptions;

/** Stand-in for brigadier's CommandExceptionType: marker for the kinds of command errors. */
public interface CommandExceptionType {
}
