// Stand-in for NeoForge FML's ModConfig (and the loading part of its ConfigTracker): one registered config file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.concurrent.SynchronizedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT }

    private final ModConfigSpec spec;
    private final Path fullPath;
    private final IConfigSpec.ILoadedConfig loadedConfig;

    private ModConfig(ModConfigSpec spec, Path fullPath, IConfigSpec.ILoadedConfig loadedConfig) {
        this.spec = spec;
        this.fullPath = fullPath;
        this.loadedConfig = loadedConfig;
    }

    /**
     * Loads configDir/fileName for the spec: a missing file is written from the spec's defaults and
     * comments; missing or invalid entries are set back to their defaults and the file saved. The
     * data is held in a concurrent (synchronized) commented config, and the spec is bound to it.
     * The caller fires ModConfigEvent.Loading with the result.
     */
    public static ModConfig load(ModConfigSpec spec, String fileName, Path configDir) {
        Path path = configDir.resolve(fileName);
        try {
            CommentedConfig data = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
            if (Files.exists(path)) {
                String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                new TomlParser().parse(text, data, ParsingMode.REPLACE);
            }
            if (!Files.exists(path) || !spec.isCorrect(data)) {
                spec.correct(data);
                Files.createDirectories(path.getParent());
                Files.write(path, new TomlWriter().writeToString(data).getBytes(StandardCharsets.UTF_8));
            }
            SynchronizedConfig concurrent = new SynchronizedConfig(TomlFormat.instance(), LinkedHashMap::new);
            concurrent.bulkCommentedUpdate(target -> {
                target.putAll(data);
                target.putAllComments(data);
            });
            IConfigSpec.ILoadedConfig loaded = () -> concurrent;
            spec.acceptConfig(loaded);
            return new ModConfig(spec, path, loaded);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to load config file " + path, e);
        } catch (ParsingException e) {
            throw new IllegalStateException("Failed to parse config file " + path + ": " + e.getMessage(), e);
        }
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public Path getFullPath() {
        return fullPath;
    }

    public IConfigSpec.ILoadedConfig getLoadedConfig() {
        return loadedConfig;
    }
}
