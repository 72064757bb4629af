package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

/**
 * Run {@code command}, or send it as a chat line when {@code asChat} is true.
 */
public record RunCommandPayload(String command, boolean asChat) implements EventPayload {}
