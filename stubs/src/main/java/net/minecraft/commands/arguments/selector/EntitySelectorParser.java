package net.minecraft.commands.arguments.selector;

import java.util.UUID;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft 1.20.1's EntitySelectorParser (net.minecraft.commands.arguments.selector):
 * reads "@p", "@a", "@r", "@s", "@e" with options [limit=N, sort=nearest|furthest|random|arbitrary,
 * type=[!]id, name=[!]text, distance=range], a player name, or an entity UUID.
 */
public class EntitySelectorParser {
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID = simple("Invalid name or UUID");
    private static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE = simple("Missing selector type");
    private static final SimpleCommandExceptionType ERROR_EXPECTED_END_OF_OPTIONS = simple("Expected end of options");
    private static final SimpleCommandExceptionType ERROR_LIMIT_TOO_SMALL = simple("Limit must be at least 1");
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE = dynamic("Unknown selector type '%s'");
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION = dynamic("Unknown option '%s'");
    private static final DynamicCommandExceptionType ERROR_EXPECTED_OPTION_VALUE = dynamic("Expected value for option '%s'");
    private static final DynamicCommandExceptionType ERROR_SORT_UNKNOWN = dynamic("Invalid or unknown sort type '%s'");
    private static final DynamicCommandExceptionType ERROR_ENTITY_TYPE = dynamic("Invalid or unknown entity type '%s'");

    private final StringReader reader;
    private int maxResults;
    private boolean includesEntities;
    private boolean currentEntity;
    private boolean usesSelector;
    private EntitySelector.Order order = EntitySelector.Order.ARBITRARY;
    private BiPredicate<Entity, Vec3> filter = (e, from) -> true;
    @Nullable
    private String playerName;
    @Nullable
    private UUID entityUuid;

    public EntitySelectorParser(StringReader reader) {
        this.reader = reader;
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(Component.m_237113_(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(a -> Component.m_237113_(String.format(format, a)));
    }

    /** Reads one selector, name or UUID from the reader. */
    public EntitySelector parse() throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            parseSelector();
        } else {
            parseNameOrUuid();
        }
        return new EntitySelector(maxResults, includesEntities, currentEntity, usesSelector, order, filter,
                playerName, entityUuid);
    }

    private void parseSelector() throws CommandSyntaxException {
        usesSelector = true;
        int start = reader.getCursor();
        reader.skip();
        if (!reader.canRead()) {
            throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
        }
        char kind = reader.read();
        switch (kind) {
            case 'p' -> { maxResults = 1; order = EntitySelector.Order.NEAREST; }
            case 'a' -> maxResults = Integer.MAX_VALUE;
            case 'r' -> { maxResults = 1; order = EntitySelector.Order.RANDOM; }
            case 's' -> { maxResults = 1; includesEntities = true; currentEntity = true; }
            // In Minecraft, @e also starts with a test that the entity is alive. No such test is
            // added here, so dead entities can still be selected.
            case 'e' -> { maxResults = Integer.MAX_VALUE; includesEntities = true; }
            default -> {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + kind);
            }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            parseOptions();
        }
    }

    private void parseNameOrUuid() throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readString();
        try {
            UUID uuid = UUID.fromString(text);
            // Minecraft takes any text that UUID.fromString accepts as a UUID. This stub also
            // requires the text to equal the UUID's canonical form, so a short form such as
            // "1-2-3-4-5" falls through and is read as a player name.
            if (uuid.toString().equalsIgnoreCase(text)) {
                entityUuid = uuid;
                includesEntities = true;
                maxResults = 1;
                return;
            }
        } catch (IllegalArgumentException ignored) {
            // not a UUID: a player name
        }
        if (text.isEmpty() || text.length() > 16) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
        }
        playerName = text;
        maxResults = 1;
    }

    private void parseOptions() throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            reader.skipWhitespace();
            int start = reader.getCursor();
            String key = reader.readString();
            reader.skipWhitespace();
            if (!reader.canRead() || reader.peek() != '=') {
                reader.setCursor(start);
                throw ERROR_EXPECTED_OPTION_VALUE.createWithContext(reader, key);
            }
            reader.skip();
            reader.skipWhitespace();
            parseOption(key, start);
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
            } else if (reader.canRead() && reader.peek() != ']') {
                throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
            }
        }
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
        }
        reader.skip();
    }

    private void parseOption(String key, int keyStart) throws CommandSyntaxException {
        int start = reader.getCursor();
        switch (key) {
            case "limit" -> {
                int limit = reader.readInt();
                if (limit < 1) {
                    reader.setCursor(start);
                    throw ERROR_LIMIT_TOO_SMALL.createWithContext(reader);
                }
                // Minecraft rejects limit and sort on @s, and rejects a second limit, sort or
                // unnegated type. It also rejects type on @p, @a and @r. This stub accepts all of
                // these, and later values replace or add to earlier ones.
                maxResults = limit;
            }
            case "sort" -> {
                String name = reader.readUnquotedString();
                order = switch (name) {
                    case "nearest" -> EntitySelector.Order.NEAREST;
                    case "furthest" -> EntitySelector.Order.FURTHEST;
                    case "random" -> EntitySelector.Order.RANDOM;
                    case "arbitrary" -> EntitySelector.Order.ARBITRARY;
                    default -> {
                        reader.setCursor(start);
                        throw ERROR_SORT_UNKNOWN.createWithContext(reader, name);
                    }
                };
            }
            case "type" -> {
                boolean negated = readNegation();
                // Minecraft also accepts an entity type tag here, written with a leading "#".
                // ResourceLocationArgument.read stops at "#", so this stub reports such a tag as
                // an invalid ID.
                ResourceLocation id = ResourceLocationArgument.read(reader);
                if (!BuiltInRegistries.f_256780_.m_7804_(id)) {
                    reader.setCursor(start);
                    throw ERROR_ENTITY_TYPE.createWithContext(reader, id.toString());
                }
                EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
                if (type == EntityType.f_20532_ && !negated) {
                    includesEntities = false;
                }
                addFilter((e, from) -> (e.m_6095_() == type) != negated);
            }
            case "name" -> {
                boolean negated = readNegation();
                String name = reader.readString();
                addFilter((e, from) -> e.getName().getString().equals(name) != negated);
            }
            case "distance" -> {
                // Minecraft reports an error for a negative distance and for a minimum above the
                // maximum. This range reader accepts both; "5..2", for example, then matches
                // nothing.
                double[] range = readRange();
                addFilter((e, from) -> {
                    double d = Math.sqrt(e.m_20182_().distanceToSqr(from));
                    return d >= range[0] && d <= range[1];
                });
            }
            // Minecraft knows many more options, such as x, y, z, dx, tag, team, scores, gamemode,
            // level and nbt. All of these end here as "Unknown option".
            default -> {
                reader.setCursor(keyStart);
                throw ERROR_UNKNOWN_OPTION.createWithContext(reader, key);
            }
        }
    }

    private boolean readNegation() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == '!') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    /** Reads "a", "a..", "..b" or "a..b" as {min, max}. */
    private double[] readRange() throws CommandSyntaxException {
        double min = 0.0;
        double max = Double.MAX_VALUE;
        if (!reader.getRemaining().startsWith("..")) {
            min = readNumber();
        }
        if (reader.getRemaining().startsWith("..")) {
            reader.setCursor(reader.getCursor() + 2);
            if (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '.' || reader.peek() == '-')) {
                max = readNumber();
            }
        } else {
            max = min;
        }
        return new double[] {min, max};
    }

    /** A number up to ".." or the end of the option. */
    private double readNumber() throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && !reader.getRemaining().startsWith("..")
                && (Character.isDigit(reader.peek()) || reader.peek() == '.' || reader.peek() == '-')) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidDouble()
                    .createWithContext(reader, text);
        }
    }

    private void addFilter(BiPredicate<Entity, Vec3> more) {
        filter = filter.and(more);
    }
}
