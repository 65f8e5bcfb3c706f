// Stand-in for NeoForge's ModConfigSpec: a builder-defined TOML schema whose values are read from the loaded config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;
import com.electronwill.nightconfig.core.InMemoryFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.neoforged.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec implements IConfigSpec {
    /** night-config checks and corrects the values; kept in definition order, so a written file follows the spec's layout. */
    private final ConfigSpec spec = new ConfigSpec(Config.of(LinkedHashMap::new, InMemoryFormat.defaultInstance()));
    private final Map<List<String>, String> comments = new LinkedHashMap<>();
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private volatile IConfigSpec.ILoadedConfig loaded;

    private ModConfigSpec() {}

    /** Binds the spec to the config the loader read; cached values are dropped. */
    public void acceptConfig(IConfigSpec.ILoadedConfig config) {
        // Unlike NeoForge, which corrects and saves a loaded config that fails isCorrect, this
        // stub only binds the config, so correct() must be called separately.
        this.loaded = config;
        afterReload();
    }

    /** Drops every cached value, so the next get() reads the loaded config again. */
    public void afterReload() {
        for (ConfigValue<?> value : values) value.cached = null;
    }

    public boolean isCorrect(CommentedConfig config) {
        return spec.isCorrect(config);
    }

    /** Sets every missing or invalid value to the spec's default and writes the spec's comments. */
    public void correct(CommentedConfig config) {
        spec.correct(config);
        comments.forEach(config::setComment);
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> currentPath = new ArrayList<>();
        private String[] pendingComment;

        public Builder comment(String... comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            for (String key : path.split("\\.")) {
                currentPath.add(key);
                takeComment(List.copyOf(currentPath), null);
            }
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = add(new BooleanValue(spec, fullPath(path)), null);
            spec.spec.define(value.path, defaultValue);
            return value;
        }

        public ConfigValue<String> define(String path, String defaultValue) {
            ConfigValue<String> value = add(new ConfigValue<>(spec, fullPath(path)), null);
            spec.spec.define(value.path, defaultValue);
            return value;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = add(new IntValue(spec, fullPath(path)), "Range: " + min + " ~ " + max);
            spec.spec.defineInRange(value.path, defaultValue, min, max);
            return value;
        }

        public <T> ConfigValue<T> defineInList(String path, T defaultValue, Collection<? extends T> acceptableValues) {
            List<String> allowed = acceptableValues.stream().map(String::valueOf).toList();
            ConfigValue<T> value = add(new ConfigValue<>(spec, fullPath(path)), "Allowed Values: " + String.join(", ", allowed));
            spec.spec.defineInList(value.path, defaultValue, acceptableValues);
            return value;
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), spec);
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value, String extraLine) {
            spec.values.add(value);
            takeComment(value.path, extraLine);
            return value;
        }

        /** The pending comment lines (plus an extra line), joined for night-config, become the comment at path. */
        private void takeComment(List<String> path, String extraLine) {
            List<String> lines = new ArrayList<>();
            if (pendingComment != null) lines.addAll(Arrays.asList(pendingComment));
            if (extraLine != null) lines.add(extraLine);
            pendingComment = null;
            if (!lines.isEmpty()) spec.comments.put(path, String.join("\n", lines));
        }
    }

    public static class ConfigValue<T> {
        final ModConfigSpec spec;
        final List<String> path;
        volatile T cached;

        ConfigValue(ModConfigSpec spec, List<String> path) {
            this.spec = spec;
            this.path = path;
        }

        /** The value in the loaded config, cached until the spec's afterReload(). */
        public T get() {
            T value = cached;
            if (value != null) return value;
            IConfigSpec.ILoadedConfig config = spec.loaded;
            if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            // A path missing from the config gives null here: IntValue then throws
            // NullPointerException, and other values return null without caching it. NeoForge
            // returns the defined default instead.
            value = convert(config.config().get(path));
            cached = value;
            return value;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, List<String> path) {
            super(spec, path);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, List<String> path) {
            super(spec, path);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }
}
