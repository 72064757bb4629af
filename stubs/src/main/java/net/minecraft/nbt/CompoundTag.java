package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for Minecraft 1.20.1's CompoundTag: named tags (type id 10), kept in insertion order.
 * Getters never throw for a missing key or a wrong type: they return 0 / "" / false / a new
 * empty tag; number getters accept any number tag.
 */
public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    /** putString(key, value). */
    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    /** putInt(key, value). */
    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    /** putFloat(key, value). */
    public void m_128350_(String key, float value) {
        tags.put(key, new FloatTag(value));
    }

    /** putLong(key, value). */
    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    /** putBoolean(key, value): a ByteTag 1 or 0. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    /** putUUID(key, uuid): an IntArrayTag of 4 ints, most significant first. */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** put(key, tag): stores the tag itself and returns the previous one (null value throws). */
    public Tag m_128365_(String key, Tag value) {
        if (value == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    /** getString(key): "" unless a string tag. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value : "";
    }

    /** getInt(key). */
    public int m_128451_(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.asInt();
    }

    /** getFloat(key). */
    public float m_128457_(String key) {
        NumericTag n = number(key);
        return n == null ? 0f : n.asFloat();
    }

    /** getLong(key). */
    public long m_128454_(String key) {
        NumericTag n = number(key);
        return n == null ? 0L : n.asLong();
    }

    /** getBoolean(key): the number's byte value is not 0. */
    public boolean m_128471_(String key) {
        NumericTag n = number(key);
        return n != null && n.asByte() != 0;
    }

    /** getUUID(key): from an int array of 4; throws if absent or not such an array. */
    public UUID m_128342_(String key) {
        Tag tag = tags.get(key);
        if (!(tag instanceof IntArrayTag a)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type TAG_Int_Array, but found " + tag);
        }
        if (a.data.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.data.length + ".");
        }
        return new UUID((long) a.data[0] << 32 | a.data[1] & 0xFFFFFFFFL,
                (long) a.data[2] << 32 | a.data[3] & 0xFFFFFFFFL);
    }

    /** getCompound(key): the stored compound itself, or a new empty one. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementTypeId): the stored list if empty or of that element type, else a new empty one. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType)) {
            return l;
        }
        return new ListTag();
    }

    /** contains(key). */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** getAllKeys(). */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** merge(other): copies other's tags in; compounds present on both sides are merged deeply. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag value = e.getValue();
            if (value instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(c);
            } else {
                tags.put(e.getKey(), value.m_6426_());
            }
        }
        return this;
    }

    Map<String, Tag> entries() {
        return tags;
    }

    /** getId(). */
    @Override
    public byte m_7060_() {
        return 10;
    }

    /** copy(): a deep copy. */
    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    /** write(out): each entry as type id, name, payload; then an end byte. */
    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (out.length() > 1) {
                out.append(',');
            }
            String key = e.getKey();
            out.append(SIMPLE_KEY.matcher(key).matches() ? key : StringTag.quote(key)).append(':').append(e.getValue());
        }
        return out.append('}').toString();
    }
}
