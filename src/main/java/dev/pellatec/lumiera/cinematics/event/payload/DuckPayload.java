package dev.pellatec.lumiera.cinematics.event.payload;

import dev.pellatec.lumiera.cinematics.event.EventPayload;

import java.util.List;

import net.minecraft.sounds.SoundSource;

/** Duck the listed {@code sources} to {@code volume} over {@code fadeTicks}. */
public record DuckPayload(List<SoundSource> sources, float volume, int fadeTicks) implements EventPayload {}
