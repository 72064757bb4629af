package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft 1.20.1's NbtOps: DynamicOps over NBT tags. Each number kind gets its own
 * tag (booleans as ByteTag); numbers read from any number tag; lists become a ListTag (an
 * IntArrayTag when all elements are ints); maps are CompoundTags.
 */
public class NbtOps implements DynamicOps<Tag> {
    /** INSTANCE. */
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    /**
     * Shorts reach this through DynamicOps' default createShort, so they become DoubleTags here;
     * the game's NbtOps makes ShortTags.
     */
    @Override
    public Tag createNumeric(Number value) {
        return new DoubleTag(value.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return new ByteTag(value);
    }

    @Override
    public Tag createInt(int value) {
        return new IntTag(value);
    }

    @Override
    public Tag createLong(long value) {
        return new LongTag(value);
    }

    @Override
    public Tag createFloat(float value) {
        return new FloatTag(value);
    }

    @Override
    public Tag createDouble(double value) {
        return new DoubleTag(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createString(String value) {
        return new StringTag(value);
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        // Only all-int lists become arrays here; the game also turns lists of ByteTags and
        // LongTags into byte and long array tags.
        List<Tag> elements = input.collect(Collectors.toList());
        if (!elements.isEmpty() && elements.stream().allMatch(t -> t instanceof IntTag)) {
            return new IntArrayTag(elements.stream().mapToInt(t -> ((IntTag) t).value).toArray());
        }
        ListTag list = new ListTag();
        list.addAll(elements);
        return list;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        if (input instanceof NumericTag n) {
            return DataResult.success(n.number());
        }
        return DataResult.error(() -> "Not a number");
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        if (input instanceof StringTag s) {
            return DataResult.success(s.value);
        }
        return DataResult.error(() -> "Not a string");
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream());
        }
        if (input instanceof IntArrayTag array) {
            return DataResult.success(Arrays.stream(array.data).mapToObj(IntTag::new));
        }
        return DataResult.error(() -> "Not a list");
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag c) {
            return DataResult.success(c.entries().entrySet().stream()
                    .map(e -> Pair.of((Tag) new StringTag(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    /** A copy of {@code map} (a compound, or empty for a new one) with the string key set. */
    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map != EndTag.INSTANCE) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        if (!(key instanceof StringTag k)) {
            return DataResult.error(() -> "key is not a string: " + key, map);
        }
        CompoundTag out = new CompoundTag();
        if (map instanceof CompoundTag old) {
            out.entries().putAll(old.entries());
        }
        out.m_128365_(k.value, value);
        return DataResult.success(out);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
