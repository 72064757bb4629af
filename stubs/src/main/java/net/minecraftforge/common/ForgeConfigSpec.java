package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraftforge.fml.config.IConfigSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for Forge 1.20.1's ForgeConfigSpec (net.minecraftforge.common): a config layout built
 * with {@link Builder}, whose values read the TOML data the config file was loaded into.
 * Correction as in Forge: a missing value or one of the wrong type gets its default, a number out
 * of range is clamped to the nearest bound, an unknown enum name or list gets the default, keys
 * the spec does not know are dropped.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private static final Logger LOGGER = LogManager.getLogger("ForgeConfigSpec");

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private final Set<List<String>> sections = new HashSet<>();
    private CommentedConfig data;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
        for (ConfigValue<?> v : values) {
            for (int i = 1; i < v.path.size(); i++) {
                sections.add(v.path.subList(0, i));
            }
        }
        sections.addAll(levelComments.keySet());
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        this.data = data;
    }

    @Override
    public boolean isCorrect(CommentedConfig config) {
        return correct(config, true) == 0;
    }

    @Override
    public int correct(CommentedConfig config) {
        return correct(config, false);
    }

    private int correct(CommentedConfig config, boolean dryRun) {
        int count = removeUnknown(config, new ArrayList<>(), dryRun);
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            if (raw == null || !v.validator.test(raw)) {
                count++;
                if (dryRun) {
                    continue;
                }
                Object fixed = raw == null ? v.storedDefault() : v.fixer.apply(raw);
                if (raw != null) {
                    LOGGER.warn("Incorrect key {} was corrected from {} to {}", String.join(".", v.path), raw, fixed);
                }
                config.set(v.path, fixed);
            }
        }
        if (!dryRun) {
            // Rewrite in the spec's order, so a corrected file reads like a fresh one.
            Map<List<String>, Object> current = new LinkedHashMap<>();
            for (ConfigValue<?> v : values) {
                current.put(v.path, config.get(v.path));
            }
            config.clear();
            config.clearComments();
            for (ConfigValue<?> v : values) {
                config.set(v.path, current.get(v.path));
                if (v.comment != null) {
                    config.setComment(v.path, v.comment);
                }
            }
            levelComments.forEach((path, comment) -> {
                if (config.get(path) instanceof UnmodifiableConfig) {
                    config.setComment(path, comment);
                }
            });
        }
        return count;
    }

    /** Drops the entries of one table that the spec does not define (and tables that should not be tables). */
    private int removeUnknown(Config table, List<String> parent, boolean dryRun) {
        int count = 0;
        List<String> keys = new ArrayList<>();
        for (UnmodifiableConfig.Entry e : table.entrySet()) {
            keys.add(e.getKey());
        }
        for (String key : keys) {
            List<String> path = new ArrayList<>(parent);
            path.add(key);
            Object value = table.get(List.of(key));
            boolean isSection = sections.contains(path);
            boolean isValue = values.stream().anyMatch(v -> v.path.equals(path));
            if (isSection && value instanceof Config sub) {
                count += removeUnknown(sub, path, dryRun);
            } else if (!isValue || isSection) {
                count++;
                if (!dryRun) {
                    LOGGER.warn("Removing unknown key {}", String.join(".", path));
                    table.remove(List.of(key));
                }
            }
        }
        return count;
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /** Builds a spec: comments and sections first, then each value's definition. */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<String> pendingComment = new ArrayList<>();

        public Builder() {
        }

        /** Comment for the next value or section. */
        public Builder comment(String comment) {
            pendingComment.add(comment);
            return this;
        }

        /** Opens a section (dots nest); a pending comment becomes the section's comment. */
        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (!pendingComment.isEmpty()) {
                levelComments.put(List.copyOf(currentPath), takeComment());
            }
            return this;
        }

        /** Closes the last section. */
        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop when no section is pushed");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** A value of the default's own class. */
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isAssignableFrom(o.getClass()));
        }

        /** A value checked by {@code validator}. */
        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(split(path)), () -> defaultValue, validator, null, takeComment()));
        }

        /** A boolean value. */
        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(split(path)), defaultValue, takeComment()));
        }

        /** An int value in [min, max]. */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(split(path)), defaultValue, min, max, rangeComment(min, max)));
        }

        /** An enum value, stored by constant name (read ignoring case). */
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            StringBuilder allowed = new StringBuilder("Allowed Values: ");
            V[] constants = defaultValue.getDeclaringClass().getEnumConstants();
            for (int i = 0; i < constants.length; i++) {
                allowed.append(i == 0 ? "" : ", ").append(constants[i].name());
            }
            pendingComment.add(allowed.toString());
            return add(new EnumValue<>(fullPath(split(path)), defaultValue, takeComment()));
        }

        /** A non-empty list whose elements all pass {@code elementValidator}. */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(listValue(split(path), defaultValue, elementValidator));
        }

        /** Finishes the spec; every push must have been popped. */
        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalArgumentException("Mismatched push/pop: still inside " + currentPath);
            }
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), Map.copyOf(levelComments));
            for (ConfigValue<?> v : values) {
                v.spec = spec;
            }
            return spec;
        }

        private <T> ConfigValue<List<? extends T>> listValue(List<String> path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            Predicate<Object> valid = o -> o instanceof List<?> l && !l.isEmpty()
                    && l.stream().allMatch(elementValidator);
            UnaryOperator<Object> fix = o -> {
                if (o instanceof List<?> l) {
                    List<Object> kept = new ArrayList<>(l);
                    kept.removeIf(elementValidator.negate());
                    if (!kept.isEmpty()) {
                        return kept;
                    }
                }
                return new ArrayList<>(defaultValue);
            };
            return new ConfigValue<>(fullPath(path), () -> defaultValue, valid, fix, takeComment());
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config value defined twice: " + String.join(".", value.path));
                }
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(List<String> path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return List.copyOf(full);
        }

        private String rangeComment(Object min, Object max) {
            pendingComment.add("Range: " + min + " ~ " + max);
            return takeComment();
        }

        private String takeComment() {
            if (pendingComment.isEmpty()) {
                return null;
            }
            String comment = String.join("\n", pendingComment);
            pendingComment.clear();
            return comment;
        }
    }

    /** One value of the spec; get() reads the loaded file data, set() changes it (save() writes it). */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final Supplier<T> defaultSupplier;
        final Predicate<Object> validator;
        final UnaryOperator<Object> fixer;
        final String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator,
                UnaryOperator<Object> fixer, String comment) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.fixer = fixer != null ? fixer : o -> storedDefault();
            this.comment = comment;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        /** The value from the loaded file; as in Forge, asking before the config is loaded fails. */
        @Override
        public T get() {
            if (spec == null || spec.data == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: "
                        + String.join(".", path));
            }
            Object raw = spec.data.get(path);
            return raw == null ? getDefault() : fromStored(raw);
        }

        /** Changes the live value (not written to the file until save()). */
        public void set(T value) {
            if (spec == null || spec.data == null) {
                throw new IllegalStateException("Cannot set config value before config is loaded: "
                        + String.join(".", path));
            }
            spec.data.set(path, stored(value));
        }

        /** The value as read from the file data. */
        @SuppressWarnings("unchecked")
        T fromStored(Object raw) {
            return (T) raw;
        }

        /** The default as kept in the file data. */
        Object storedDefault() {
            return stored(getDefault());
        }

        /** The value as kept in the file data. */
        Object stored(T value) {
            return value instanceof List<?> l ? new ArrayList<>(l) : value;
        }
    }

    /** A boolean value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, () -> defaultValue, o -> o instanceof Boolean, null, comment);
        }
    }

    /** An int value in a range; an out-of-range number is clamped. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, () -> defaultValue,
                    o -> isIntegral(o) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max,
                    o -> isIntegral(o) ? (int) Math.max(min, Math.min(max, ((Number) o).longValue())) : defaultValue,
                    comment);
        }

        @Override
        Integer fromStored(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    /** An enum value, kept in the file as the constant's name (read ignoring case). */
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> enumClass;

        EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, () -> defaultValue, o -> byName(defaultValue.getDeclaringClass(), o) != null, null, comment);
            this.enumClass = defaultValue.getDeclaringClass();
        }

        @Override
        T fromStored(Object raw) {
            T constant = byName(enumClass, raw);
            return constant != null ? constant : getDefault();
        }

        @Override
        Object stored(T value) {
            return value.name();
        }

        /** The constant {@code raw} is or names, else null. */
        private static <E extends Enum<E>> E byName(Class<E> enumClass, Object raw) {
            if (enumClass.isInstance(raw)) {
                return enumClass.cast(raw);
            }
            for (E constant : enumClass.getEnumConstants()) {
                if (raw instanceof String s && constant.name().equalsIgnoreCase(s)) {
                    return constant;
                }
            }
            return null;
        }
    }

    private static boolean isIntegral(Object o) {
        return o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte;
    }
}
