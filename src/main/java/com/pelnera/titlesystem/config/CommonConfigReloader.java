package com.pelnera.titlesystem.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.concurrent.ConcurrentCommentedConfig;

import java.io.IOException;
import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * Applies edits to the on-disk common TOML config without restarting the game.
 * The UTF-8 file is validated and fully read before the live config object is
 * mutated, so a malformed or invalid edit never replaces the running preferences.
 */
public final class CommonConfigReloader {
    /**
     * Set only by onLoading; volatile so a reload on another thread sees the config captured on
     * the loading thread.
     */
    private static volatile ModConfig commonConfig;

    private CommonConfigReloader() {}

    public static void onLoading(ModConfigEvent.Loading event) {
        // Only the common spec is kept; loading events for the client spec pass through unchanged.
        if (event.getConfig().getSpec() == TitleConfig.COMMON_SPEC)
            commonConfig = event.getConfig();
    }

    public static void reload() throws IOException {
        ModConfig config = commonConfig;
        // Throws before touching anything when the config was never loaded, so the caller sees a
        // plain IOException.
        if (config == null || config.getLoadedConfig() == null)
            throw new IOException("Common configuration is not loaded");
        reloadData(config.getFullPath(), config.getLoadedConfig().config());
    }

    static void reloadData(Path path, CommentedConfig current) throws IOException {
        // Parsing and validation finish before any lock is taken, so a bad file leaves the live
        // values untouched.
        CommentedConfig staged = TitleReloadReader.readCommon(path, TitleConfig.COMMON_SPEC::isCorrect);
        if (!(current instanceof ConcurrentCommentedConfig concurrent))
            throw new IOException("Common configuration does not support an atomic update");
        // Clear, values and comments run as one update, so readers never see a half-empty config.
        concurrent.bulkCommentedUpdate(target -> {
            target.clear();
            target.putAll(staged);
            target.putAllComments(staged);
        });
        // Cached spec values are refreshed only after the new data is in place.
        TitleConfig.COMMON_SPEC.afterReload();
    }
}
