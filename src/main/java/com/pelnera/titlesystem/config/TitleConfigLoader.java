/*
 * Reads title definitions from the mod's config folder and hands them to TitleRegistry. init runs
 * once: it copies the bundled default for each missing file, then loads, and any IOException is
 * only logged. reload reads both title files and the common TOML before the registry is replaced,
 * so failures reach the caller. parseTitle turns one JSON object into a TitleDefinition, filling
 * defaults for the optional keys.
 */
package com.pelnera.titlesystem.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnera.titlesystem.SolsTitleSystem;
import com.pelnera.titlesystem.aura.AuraType;
import com.pelnera.titlesystem.color.ChromaType;
import com.pelnera.titlesystem.title.TitleBuff;
import com.pelnera.titlesystem.title.TitleCondition;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Loads title definitions from config/solstitlesystem: vanilla_titles.json, then
 * custom_titles.json, whose entries replace vanilla ones with the same id.
 */
public final class TitleConfigLoader {
    private static final String VANILLA_FILE = "vanilla_titles.json";
    private static final String CUSTOM_FILE = "custom_titles.json";

    private TitleConfigLoader() {}

    /** Writes the shipped defaults where a file is missing, then loads both files. */
    public static void init() {
        try {
            Path dir = configDir();
            Files.createDirectories(dir);
            for (String file : new String[]{VANILLA_FILE, CUSTOM_FILE}) {
                Path target = dir.resolve(file);
                // An existing file is never overwritten, so edits survive restarts.
                if (Files.exists(target)) continue;
                // The default is read from the bundled resource "/" + mod id + "/" + file name.
                try (InputStream defaults = TitleConfigLoader.class.getResourceAsStream("/" + SolsTitleSystem.MOD_ID + "/" + file)) {
                    Files.copy(defaults, target);
                }
            }
            // Reached only if every missing file was copied; an IOException on any file skips the
            // load.
            TitleRegistry.getInstance().loadAll(readTitles(dir));
        } catch (IOException e) {
            SolsTitleSystem.LOGGER.error("Failed to load title definitions", e);
        }
    }

    /**
     * Both title files and the common TOML are read and checked before anything changes, so a bad
     * edit throws and leaves the running titles and settings as they were.
     */
    public static void reload() throws IOException {
        List<TitleDefinition> titles = readTitles(configDir());
        // If the TOML reload throws, loadAll is never reached and the registry keeps its old
        // titles.
        CommonConfigReloader.reload();
        TitleRegistry.getInstance().loadAll(titles);
    }

    private static Path configDir() {
        return FMLPaths.CONFIGDIR.get().resolve(SolsTitleSystem.MOD_ID);
    }

    private static List<TitleDefinition> readTitles(Path dir) throws IOException {
        // Vanilla titles come first and custom ones are appended after them; that order is what
        // lets custom entries replace vanilla ones.
        List<TitleDefinition> titles = new ArrayList<>(TitleReloadReader.readTitles(dir.resolve(VANILLA_FILE), TitleConfigLoader::parseTitle));
        titles.addAll(TitleReloadReader.readTitles(dir.resolve(CUSTOM_FILE), TitleConfigLoader::parseTitle));
        return titles;
    }

    /**
     * Reads the keys SyncTitleRegistryPacket writes. id and name are required; a rarity key wins
     * over a chroma key, and an aura of "auto" takes the aura of the title's chroma type.
     */
    private static TitleDefinition parseTitle(JsonObject obj) {
        // Gson returns null for a missing key, so a title without id or name throws here.
        int id = obj.get("id").getAsInt();
        String name = obj.get("name").getAsString();
        // Without a color key the title is white.
        int color = obj.has("color") ? obj.get("color").getAsInt() : 0xFFFFFF;

        // A known rarity decides the chroma and any chroma key is ignored: "epic" gives
        // BLUE_WHITE. An unknown rarity gives NONE, so the chroma key is then tried.
        ChromaType chroma = obj.has("rarity") ? ChromaType.fromRarity(obj.get("rarity").getAsString()) : ChromaType.NONE;
        if (chroma == ChromaType.NONE && obj.has("chroma")) {
            chroma = ChromaType.fromString(obj.get("chroma").getAsString());
        }

        String aura = obj.has("aura") ? obj.get("aura").getAsString() : null;
        // An aura that fails AuraType.isValid aborts the whole file read with an exception.
        if (aura != null && !AuraType.isValid(aura)) {
            throw new IllegalArgumentException("Unknown aura '" + aura + "'");
        }
        if ("auto".equalsIgnoreCase(aura)) {
            AuraType auto = AuraType.fromChromaType(chroma);
            // "auto" on a chroma type with no matching aura leaves the title without an aura.
            aura = auto != null ? auto.getId() : null;
        }

        List<TitleCondition> conditions = new ArrayList<>();
        if (obj.has("conditions")) {
            for (JsonElement element : obj.getAsJsonArray("conditions")) {
                JsonObject cond = element.getAsJsonObject();
                conditions.add(new TitleCondition(
                        TitleCondition.typeFromString(cond.get("type").getAsString()),
                        cond.has("target") ? cond.get("target").getAsString() : "",
                        cond.has("required") ? cond.get("required").getAsInt() : 1));
            }
        }

        List<TitleBuff> buffs = new ArrayList<>();
        if (obj.has("buffs")) {
            for (JsonElement element : obj.getAsJsonArray("buffs")) {
                JsonObject buff = element.getAsJsonObject();
                buffs.add(new TitleBuff(
                        TitleBuff.typeFromString(buff.get("type").getAsString()),
                        buff.get("value").getAsDouble(),
                        buff.has("target") ? buff.get("target").getAsString() : ""));
            }
        }

        // The description goes through migrateCommandText; a missing one becomes "".
        String description = obj.has("description")
                ? TitleReloadReader.migrateCommandText(obj.get("description").getAsString()) : "";
        String category = obj.has("category") ? obj.get("category").getAsString() : null;
        return new TitleDefinition(id, name, id, color, chroma, conditions, buffs, description, category, aura);
    }
}
