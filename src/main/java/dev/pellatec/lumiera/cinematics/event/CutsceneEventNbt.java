package dev.pellatec.lumiera.cinematics.event;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import dev.pellatec.lumiera.cinematics.CinematicEventParserRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

/**
 * Encode / decode a {@link CutsceneEvent} to a {@link CompoundTag} via the registered event
 * {@link com.mojang.serialization.Codec} for its {@code type}. The payload fields are spread
 * alongside {@code tick} and {@code type} in the same compound.
 */
public final class CutsceneEventNbt {

    private CutsceneEventNbt() {
    }

    /**
     * Serializes an event to a compound holding {@code tick}, {@code type}, and the typed payload
     * fields. The payload is encoded independently and merged in.
     *
     * @param event event to serialize
     * @return compound carrying the event's tick, type, and payload fields
     */
    public static CompoundTag write(CutsceneEvent event) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("tick", event.tick());
        t.m_128359_("type", event.type());

        Codec<EventPayload> codec = EventCodecs.byType(event.type());
        // An unknown type writes only tick and type.
        if (codec == null) return t;
        codec.encodeStart(NbtOps.f_128958_, event.payload()).result().ifPresent(tag -> {
            // A failed or non-compound encoding is dropped, leaving just tick and type.
            if (tag instanceof CompoundTag fields) t.m_128391_(fields);
        });
        return t;
    }

    /**
     * Reconstructs an event from a compound written by {@link #write}.
     *
     * @param t compound holding {@code tick}, {@code type}, and the typed payload fields
     * @return the decoded event, or {@code null} if its {@code type} is unknown or the payload is invalid
     */
    public static CutsceneEvent read(CompoundTag t) {
        int tick = t.m_128451_("tick");
        String type = t.m_128461_("type");
        Codec<EventPayload> codec = EventCodecs.byType(type);
        // A type with no codec (one added through CinematicEventParserRegistry) crossed as its tick
        // and type alone; its registered parser builds it again from those, or it is unknown.
        if (codec == null) {
            JsonObject json = new JsonObject();
            json.addProperty("tick", tick);
            json.addProperty("type", type);
            return CinematicEventParserRegistry.parse(type, json, tick);
        }
        // The codec reads the whole compound, including the tick and type keys. Any decode error
        // yields null.
        EventPayload payload = codec.parse(NbtOps.f_128958_, t).result().orElse(null);
        return payload == null ? null : new CutsceneEvent(tick, type, payload);
    }
}
