package net.pellatec.emberstextapi.immersivemessages.api;

/** Stand-in for EmbersTextAPI's TextAlign: how text lines up on its anchor point. */
public enum TextAlign {
    CENTER
}
