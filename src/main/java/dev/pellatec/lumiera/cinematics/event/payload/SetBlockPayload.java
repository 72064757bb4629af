package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Places {@code block} at {@code pos}; {@code restoreTo} names the block to restore afterwards.
 */
public record SetBlockPayload(String pos, String block, String restoreTo) implements EventPayload {}
