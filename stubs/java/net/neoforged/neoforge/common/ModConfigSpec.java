// Stand-in for NeoForge's ModConfigSpec: a builder-defined TOML schema whose values are read from the loaded config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.neoforged.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec implements IConfigSpec {
    /** Tables (from push) and values, in definition order, so a written file follows the spec's layout. */
    private final List<Entry> entries = new ArrayList<>();
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private volatile IConfigSpec.ILoadedConfig loaded;

    private ModConfigSpec() {}

    /** Binds the spec to the config the loader read; cached values are dropped. */
    public void acceptConfig(IConfigSpec.ILoadedConfig config) {
        this.loaded = config;
        afterReload();
    }

    /** Drops every cached value, so the next get() reads the loaded config again. */
    public void afterReload() {
        for (ConfigValue<?> value : values) value.cached = null;
    }

    /** True when every defined key is present at its path, of its type, and in its range or list. */
    public boolean isCorrect(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(lookup(config, value.path))) return false;
        }
        return true;
    }

    /**
     * Sets every missing or invalid value (and any table in the way) to the spec's default and
     * writes the spec's comments.
     */
    public void correct(CommentedConfig config) {
        for (Entry entry : entries) {
            CommentedConfig parent = table(config, entry.path.subList(0, entry.path.size() - 1));
            String key = entry.path.get(entry.path.size() - 1);
            List<String> keyPath = List.of(key);
            Object raw = parent.getRaw(keyPath);
            if (entry.value == null) {
                if (!(raw instanceof CommentedConfig)) parent.set(keyPath, parent.createSubConfig());
            } else if (!entry.value.validator.test(raw)) {
                parent.set(keyPath, entry.value.defaultValue);
            }
            if (entry.comment != null) parent.setComment(keyPath, entry.comment);
        }
    }

    private static Object lookup(UnmodifiableConfig config, List<String> path) {
        Object current = config;
        for (String key : path) {
            if (!(current instanceof UnmodifiableConfig table)) return null;
            current = table.getRaw(List.of(key));
        }
        return current;
    }

    /** The table at path, created (replacing any non-table value) where missing. */
    private static CommentedConfig table(CommentedConfig config, List<String> path) {
        CommentedConfig current = config;
        for (String key : path) {
            List<String> keyPath = List.of(key);
            Object next = current.getRaw(keyPath);
            if (!(next instanceof CommentedConfig)) {
                next = current.createSubConfig();
                current.set(keyPath, next);
            }
            current = (CommentedConfig) next;
        }
        return current;
    }

    private static final class Entry {
        final List<String> path;
        final String comment;
        final ConfigValue<?> value; // null for a table

        Entry(List<String> path, String comment, ConfigValue<?> value) {
            this.path = path;
            this.comment = comment;
            this.value = value;
        }
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> currentPath = new ArrayList<>();
        private final Set<List<String>> definedPaths = new HashSet<>();
        private String[] pendingComment;

        public Builder comment(String... comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            for (String key : path.split("\\.")) {
                currentPath.add(key);
                List<String> tablePath = List.copyOf(currentPath);
                String comment = takeComment(null);
                if (definedPaths.add(tablePath)) {
                    spec.entries.add(new Entry(tablePath, comment, null));
                } else if (comment != null) {
                    // A table pushed again keeps its place; a new comment replaces the old one.
                    spec.entries.replaceAll(e -> e.path.equals(tablePath) ? new Entry(tablePath, comment, null) : e);
                }
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop more tables than were pushed");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(spec, fullPath(path), defaultValue), null);
        }

        public ConfigValue<String> define(String path, String defaultValue) {
            return add(new ConfigValue<>(spec, fullPath(path), defaultValue, o -> o instanceof String), null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (min > max) throw new IllegalArgumentException("Range min must be less than or equal to max");
            if (defaultValue < min || defaultValue > max)
                throw new IllegalArgumentException("Default value " + defaultValue + " is outside the range " + min + " ~ " + max);
            return add(new IntValue(spec, fullPath(path), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public <T> ConfigValue<T> defineInList(String path, T defaultValue, Collection<? extends T> acceptableValues) {
            List<T> allowed = List.copyOf(acceptableValues);
            if (!allowed.contains(defaultValue))
                throw new IllegalArgumentException("Default value " + defaultValue + " is not in the acceptable values " + allowed);
            StringBuilder line = new StringBuilder("Allowed Values: ");
            for (int i = 0; i < allowed.size(); i++) line.append(i == 0 ? "" : ", ").append(allowed.get(i));
            return add(new ConfigValue<>(spec, fullPath(path), defaultValue, allowed::contains), line.toString());
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            if (!currentPath.isEmpty()) throw new IllegalArgumentException("Missing pop() for table " + String.join(".", currentPath));
            return Pair.of(result, spec);
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value, String extraLine) {
            if (!definedPaths.add(value.path)) throw new IllegalArgumentException("Config key defined twice: " + String.join(".", value.path));
            spec.values.add(value);
            spec.entries.add(new Entry(value.path, takeComment(extraLine), value));
            return value;
        }

        /** The pending comment lines (plus an extra line) joined for night-config, then cleared. */
        private String takeComment(String extraLine) {
            List<String> lines = new ArrayList<>();
            if (pendingComment != null) lines.addAll(Arrays.asList(pendingComment));
            if (extraLine != null) lines.add(extraLine);
            pendingComment = null;
            return lines.isEmpty() ? null : String.join("\n", lines);
        }
    }

    public static class ConfigValue<T> {
        final ModConfigSpec spec;
        final List<String> path;
        final T defaultValue;
        final Predicate<Object> validator;
        volatile T cached;

        ConfigValue(ModConfigSpec spec, List<String> path, T defaultValue, Predicate<Object> validator) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = o -> o != null && validator.test(o);
        }

        /** The value in the loaded config (the default when absent), cached until the spec's afterReload(). */
        public T get() {
            T value = cached;
            if (value != null) return value;
            IConfigSpec.ILoadedConfig config = spec.loaded;
            if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            Object raw = lookup(config.config(), path);
            value = raw == null ? defaultValue : convert(raw);
            cached = value;
            return value;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, List<String> path, boolean defaultValue) {
            super(spec, path, defaultValue, o -> o instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, List<String> path, int defaultValue, int min, int max) {
            super(spec, path, defaultValue, o -> isIntegral(o) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        private static boolean isIntegral(Object o) {
            return o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte;
        }
    }
}
