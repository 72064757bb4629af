/*
 * Stores the block-state settings and optional block-entity data that a block actor renders with,
 * all as plain strings. Editors turn the property map into one comma-separated line with
 * formatProperties and read it back with parseProperties. Saves go through NBT or JSON, which use
 * different key names ("properties"/"be" versus "state"/"block_nbt"). copy gives a keyframe its
 * own property map.
 */
package dev.pellatec.lumiera.cinematics.actor;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Block-actor payload: a block-state property map plus an optional
 * block-entity NBT string, carried verbatim. Serialized with the parent
 * keyframe/track via NBT or JSON.
 */
public final class BlockActorData {
    /** Ordered property name → rendered value. */
    public final Map<String, String> properties = new LinkedHashMap<>();
    /** Raw block-entity SNBT; empty = none. */
    public String blockEntityNbt = "";

    public BlockActorData copy() {
        // The map is duplicated so edits to the copy do not reach this instance; the string is
        // immutable and can be shared.
        final BlockActorData c = new BlockActorData();
        c.properties.putAll(this.properties);
        c.blockEntityNbt = this.blockEntityNbt;
        return c;
    }

    public boolean isEmpty() {
        return properties.isEmpty() && blockEntityNbt.isEmpty();
    }

    /** Compact, single-line serialization of the properties for display/UI
     *  ({@code facing=north,powered=false}). */
    public static String formatProperties(final Map<String, String> properties) {
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<String, String> e : properties.entrySet()) {
            // Commas go only between entries, so an empty map gives an empty string.
            if (sb.length() > 0) sb.append(',');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Parses {@code name=value,name=value} into {@code out} (best-effort). */
    public static void parseProperties(final String text, final Map<String, String> out) {
        if (text == null || text.isBlank()) return;
        // Entries are added to out without clearing it, and a repeated name keeps the last value;
        // e.g. " facing = north ,=x,lit" adds only facing=north, since "=x" has no name and "lit"
        // has no '='.
        for (final String part : text.split(",")) {
            final int eq = part.indexOf('=');
            if (eq <= 0) continue;
            final String key = part.substring(0, eq).trim();
            final String value = part.substring(eq + 1).trim();
            if (!key.isEmpty() && !value.isEmpty()) {
                out.put(key, value);
            }
        }
    }

    // --- NBT (binary save) --------------------------------------------------

    public CompoundTag toNBT() {
        final CompoundTag tag = new CompoundTag();
        final CompoundTag props = new CompoundTag();
        // The properties compound is written even when empty, while the block-entity string is
        // left out when empty.
        properties.forEach(props::m_128359_);
        tag.m_128365_("properties", props);
        if (!blockEntityNbt.isEmpty()) tag.m_128359_("be", blockEntityNbt);
        return tag;
    }

    public static BlockActorData fromNBT(final CompoundTag tag) {
        final BlockActorData d = new BlockActorData();
        final CompoundTag props = tag.m_128469_("properties");
        for (final String key : props.m_128431_()) {
            d.properties.put(key, props.m_128461_(key));
        }
        // A missing "be" key reads back as the empty string, meaning no block entity.
        d.blockEntityNbt = tag.m_128461_("be");
        return d;
    }

    // --- JSON (readable save) -----------------------------------------------

    public JsonObject toJson() {
        final JsonObject o = new JsonObject();
        // Both JSON fields are omitted when empty, so an empty payload saves as {}.
        if (!properties.isEmpty()) {
            final JsonObject props = new JsonObject();
            properties.forEach(props::addProperty);
            o.add("state", props);
        }
        if (!blockEntityNbt.isEmpty()) o.addProperty("block_nbt", blockEntityNbt);
        return o;
    }

    public static BlockActorData fromJson(final JsonObject o) {
        final BlockActorData d = new BlockActorData();
        // A "state" value that is not an object is ignored; each property value is read as a
        // string.
        if (o.has("state") && o.get("state").isJsonObject()) {
            final JsonObject props = o.getAsJsonObject("state");
            for (final String key : props.keySet()) {
                d.properties.put(key, props.get(key).getAsString());
            }
        }
        if (o.has("block_nbt")) d.blockEntityNbt = o.get("block_nbt").getAsString();
        return d;
    }
}
