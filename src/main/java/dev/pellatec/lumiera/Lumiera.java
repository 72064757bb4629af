package dev.pellatec.lumiera;

import dev.pellatec.lumiera.cinematics.event.BuiltinEventParsers;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Common entry of the mod, shared by the loader entry classes: the mod-wide logger and the start
 * that runs before anything else is registered.
 */
public final class Lumiera {
    public static final Logger LOGGER = LogManager.getLogger("Lumiera");

    private Lumiera() {
    }

    /**
     * Installs the built-in cutscene event parsers, so the parser registry is complete before the
     * first data-pack load or any API caller. Safe to call more than once.
     */
    public static void init() {
        BuiltinEventParsers.registerAll();
    }
}
