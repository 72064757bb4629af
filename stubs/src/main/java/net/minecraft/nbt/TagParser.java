package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for Minecraft 1.20.1's TagParser: reads SNBT text such as
 * {@code {a:1b,b:"x",c:[1.0f,2.0f],d:[I;1,2]}} into tags. Unquoted values become typed numbers by
 * suffix (b s L f d; plain integers are ints, plain decimals doubles), true/false bytes, and
 * strings otherwise.
 */
public class TagParser {
    private static final SimpleCommandExceptionType ERROR_TRAILING_DATA = simple("Unexpected trailing data");
    private static final SimpleCommandExceptionType ERROR_EXPECTED_KEY = simple("Expected key");
    private static final SimpleCommandExceptionType ERROR_EXPECTED_VALUE = simple("Expected value");
    private static final Dynamic2CommandExceptionType ERROR_INSERT_MIXED_LIST = new Dynamic2CommandExceptionType(
            (a, b) -> new LiteralMessage("Can't insert " + a + " into list of " + b));
    private static final Dynamic2CommandExceptionType ERROR_INSERT_MIXED_ARRAY = new Dynamic2CommandExceptionType(
            (a, b) -> new LiteralMessage("Can't insert " + a + " into " + b));
    private static final DynamicCommandExceptionType ERROR_INVALID_ARRAY = new DynamicCommandExceptionType(
            a -> new LiteralMessage("Invalid array type '" + a + "'"));
    private static final String DECIMAL = "[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final String DECIMAL_SUFFIXED = "[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final String INTEGER = "[-+]?(?:0|[1-9][0-9]*)";
    private static final Pattern DOUBLE_NS = Pattern.compile(DECIMAL, Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile(DECIMAL_SUFFIXED + "d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile(DECIMAL_SUFFIXED + "f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile(INTEGER + "b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile(INTEGER + "l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile(INTEGER + "s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile(INTEGER);
    private static final String[] TYPE_NAMES = {"TAG_End", "TAG_Byte", "TAG_Short", "TAG_Int", "TAG_Long",
        "TAG_Float", "TAG_Double", "TAG_Byte_Array", "TAG_String", "TAG_List", "TAG_Compound", "TAG_Int_Array",
        "TAG_Long_Array"};

    private final StringReader reader;

    private TagParser(StringReader reader) {
        this.reader = reader;
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    /** parseTag(text): one compound and nothing after it. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(new StringReader(text));
        CompoundTag tag = parser.readStruct();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) {
            throw ERROR_TRAILING_DATA.createWithContext(parser.reader);
        }
        return tag;
    }

    private static String typeName(int id) {
        return id >= 0 && id < TYPE_NAMES.length ? TYPE_NAMES[id] : "UNKNOWN_" + id;
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            reader.skipWhitespace();
            if (!reader.canRead()) {
                throw ERROR_EXPECTED_KEY.createWithContext(reader);
            }
            String key = reader.readString();
            if (key.isEmpty()) {
                reader.setCursor(start);
                throw ERROR_EXPECTED_KEY.createWithContext(reader);
            }
            reader.skipWhitespace();
            reader.expect(':');
            tag.m_128365_(key, readValue());
            if (!hasElementSeparator()) {
                break;
            }
            if (!reader.canRead()) {
                throw ERROR_EXPECTED_KEY.createWithContext(reader);
            }
        }
        reader.skipWhitespace();
        reader.expect('}');
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        }
        char c = reader.peek();
        if (c == '{') {
            return readStruct();
        }
        if (c == '[') {
            return reader.canRead(3) && !StringReader.isQuotedStringStart(reader.peek(1)) && reader.peek(2) == ';'
                    ? readIntArray() : readList();
        }
        return readTypedValue();
    }

    private Tag readTypedValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        int start = reader.getCursor();
        if (StringReader.isQuotedStringStart(reader.peek())) {
            return new StringTag(reader.readQuotedString());
        }
        String text = reader.readUnquotedString();
        if (text.isEmpty()) {
            reader.setCursor(start);
            throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        }
        return type(text);
    }

    /** The tag for an unquoted token: a number by its suffix, a boolean byte, or a string. */
    private static Tag type(String s) {
        try {
            String body = s.substring(0, s.length() - 1);
            if (FLOAT.matcher(s).matches()) return new FloatTag(Float.parseFloat(body));
            if (BYTE.matcher(s).matches()) return new ByteTag(Byte.parseByte(body));
            if (LONG.matcher(s).matches()) return new LongTag(Long.parseLong(body));
            if (SHORT.matcher(s).matches()) return new ShortTag(Short.parseShort(body));
            if (INT.matcher(s).matches()) return new IntTag(Integer.parseInt(s));
            if (DOUBLE.matcher(s).matches()) return new DoubleTag(Double.parseDouble(body));
            if (DOUBLE_NS.matcher(s).matches()) return new DoubleTag(Double.parseDouble(s));
            if ("true".equalsIgnoreCase(s)) return new ByteTag((byte) 1);
            if ("false".equalsIgnoreCase(s)) return new ByteTag((byte) 0);
        } catch (NumberFormatException ignored) {
            // Out of range: kept as a string, as the game does.
        }
        return new StringTag(s);
    }

    private ListTag readList() throws CommandSyntaxException {
        reader.expect('[');
        reader.skipWhitespace();
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        }
        ListTag list = new ListTag();
        int type = -1;
        while (reader.peek() != ']') {
            int start = reader.getCursor();
            Tag tag = readValue();
            if (type < 0) {
                type = tag.m_7060_();
            } else if (tag.m_7060_() != type) {
                reader.setCursor(start);
                throw ERROR_INSERT_MIXED_LIST.createWithContext(reader, typeName(tag.m_7060_()), typeName(type));
            }
            list.add(tag);
            if (!hasElementSeparator()) {
                break;
            }
            if (!reader.canRead()) {
                throw ERROR_EXPECTED_VALUE.createWithContext(reader);
            }
        }
        reader.skipWhitespace();
        reader.expect(']');
        return list;
    }

    /** {@code [I;1,2,3]}; other array kinds are not supported here. */
    private Tag readIntArray() throws CommandSyntaxException {
        reader.expect('[');
        int start = reader.getCursor();
        char kind = reader.read();
        reader.read();
        reader.skipWhitespace();
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        }
        // The game reads kinds B and L as byte and long arrays; this stub rejects them with the
        // invalid-array-type error.
        if (kind != 'I') {
            reader.setCursor(start);
            throw ERROR_INVALID_ARRAY.createWithContext(reader, String.valueOf(kind));
        }
        List<Integer> values = new ArrayList<>();
        while (reader.peek() != ']') {
            int at = reader.getCursor();
            Tag tag = readValue();
            if (!(tag instanceof IntTag i)) {
                reader.setCursor(at);
                throw ERROR_INSERT_MIXED_ARRAY.createWithContext(reader, typeName(tag.m_7060_()), "TAG_Int_Array");
            }
            values.add(i.value);
            if (!hasElementSeparator()) {
                break;
            }
            if (!reader.canRead()) {
                throw ERROR_EXPECTED_VALUE.createWithContext(reader);
            }
        }
        reader.skipWhitespace();
        reader.expect(']');
        return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
    }

    private boolean hasElementSeparator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }
}
