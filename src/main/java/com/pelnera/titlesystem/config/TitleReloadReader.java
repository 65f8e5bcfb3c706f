/*
 * Reads a config file from disk as UTF-8 and parses it either into a list of titles from JSON or
 * into a TOML config checked by a caller's predicate. Each reader catches any RuntimeException
 * raised while parsing, converting or validating and rethrows it as an IOException prefixed with
 * the file name, so callers such as CommonConfigReloader handle one failure type and never receive
 * a partial result.
 */
package com.pelnera.titlesystem.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

final class TitleReloadReader {
    private TitleReloadReader() {}

    /** Rewrites every occurrence of the old /solstitle command to /sol titlesystem. */
    static String migrateCommandText(String text) {
        // \b needs a non-word character or the end of text after "solstitle", so "/solstitle list"
        // becomes "/sol titlesystem list" while "/solstitles" is left alone.
        return text.replaceAll("/solstitle\\b", "/sol titlesystem");
    }

    static <T> List<T> readTitles(Path path, Function<JsonObject, T> parser) throws IOException {
        try {
            JsonObject root = new JsonParser().parse(read(path)).getAsJsonObject();
            if (!root.has("titles") || !root.get("titles").isJsonArray())
                throw new IllegalArgumentException("Expected a titles array");
            List<T> titles = new ArrayList<>();
            // index counts entries already accepted, so it equals the zero-based position of the
            // entry that fails: a bad third entry reports "Title entry 2".
            int index = 0;
            for (JsonElement entry : root.getAsJsonArray("titles")) {
                try {
                    T title = parser.apply(entry.getAsJsonObject());
                    if (title == null) throw new IllegalArgumentException("Invalid title");
                    titles.add(title);
                    index++;
                } catch (RuntimeException e) {
                    // This exception is caught again by the outer handler, giving messages like
                    // "titles.json: Title entry 2: Invalid title".
                    throw new IllegalArgumentException("Title entry " + index + ": " + e.getMessage(), e);
                }
            }
            return titles;
        } catch (RuntimeException e) {
            throw new IOException(path.getFileName() + ": " + e.getMessage(), e);
        }
    }

    static CommentedConfig readCommon(Path path, Predicate<CommentedConfig> validator) throws IOException {
        try {
            CommentedConfig staged = new TomlParser().parse(read(path));
            // A failed check becomes an exception here, so an invalid staged config is never
            // returned to the caller.
            if (!validator.test(staged))
                throw new IllegalArgumentException("Missing or invalid settings; check the common TOML values");
            return staged;
        } catch (RuntimeException e) {
            throw new IOException(path.getFileName() + ": " + e.getMessage(), e);
        }
    }

    private static String read(Path path) throws IOException {
        // An IOException from reading the file passes through without the file-name prefix, since
        // only RuntimeException is wrapped.
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }
}
