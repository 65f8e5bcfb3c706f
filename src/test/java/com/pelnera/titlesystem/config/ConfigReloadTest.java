/*
 * Tests reloading of the common TOML and the title JSON files. A bad file must throw IOException
 * and leave the running values and registry untouched, while a good one is applied. The TOML lives
 * in a temporary directory and its original text is saved once. The title files sit under the real
 * config directory. Before each test the original TOML is written back and reloaded, both JSON
 * files are deleted, and the title loader is re-initialised. This lets every test start from 15
 * lock seconds and 10 registry titles.
 */
package com.pelnera.titlesystem.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnera.titlesystem.title.TitleRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigReloadTest {
    @TempDir
    static Path tomlDir;
    private static Path toml;
    private static String original;
    /**
     * The title files live under the real config directory rather than the temporary one, which is
     * why restore deletes them before every test.
     */
    private static final Path TITLES = FMLPaths.CONFIGDIR.get().resolve("solstitlesystem");

    @BeforeAll
    static void load() throws IOException {
        ModConfig config = ModConfig.load(TitleConfig.COMMON_SPEC, "solstitlesystem-common.toml", tomlDir);
        // The loading event lets the reloader know which config and file it should read later.
        CommonConfigReloader.onLoading(new ModConfigEvent.Loading(config));
        toml = config.getFullPath();
        // The default file text is kept so restore can undo each test's edits.
        original = Files.readString(toml);
    }

    @BeforeEach
    void restore() throws IOException {
        Files.writeString(toml, original);
        // Reloading after restoring the text resets values that an earlier test applied.
        CommonConfigReloader.reload();
        Files.createDirectories(TITLES);
        Files.deleteIfExists(TITLES.resolve("vanilla_titles.json"));
        Files.deleteIfExists(TITLES.resolve("custom_titles.json"));
        // With both JSON files gone, init leaves the 10 titles the tests start from.
        TitleConfigLoader.init();
    }

    @Test
    void badTomlIsRejectedAndTheRunningValuesStay() throws IOException {
        // A value of 500 is out of range and the broken table header cannot be parsed. Both are
        // rejected, and the running value stays 15.
        Files.writeString(toml, original.replace("combatLockSeconds = 15", "combatLockSeconds = 500"));
        assertThrows(IOException.class, CommonConfigReloader::reload);
        Files.writeString(toml, original + "\n[broken");
        assertThrows(IOException.class, CommonConfigReloader::reload);
        assertEquals(15, TitleConfig.SERVER.combatLockSeconds.get());

        Files.writeString(toml, original.replace("combatLockSeconds = 15", "combatLockSeconds = 30"));
        CommonConfigReloader.reload();
        assertEquals(30, TitleConfig.SERVER.combatLockSeconds.get());
    }

    @Test
    void badTitleJsonBlocksTheWholeReload() throws IOException {
        assertEquals(10, TitleRegistry.getInstance().size());
        // The TOML now says 30 but the JSON is bad, and the whole reload fails. The title count
        // stays 10 and the lock stays 15, so the two files are only applied together.
        Files.writeString(toml, original.replace("combatLockSeconds = 15", "combatLockSeconds = 30"));
        // An entry with only an id fails, and the message names the file and entry 0.
        Files.writeString(TITLES.resolve("custom_titles.json"), "{\"titles\": [{\"id\": 50}]}");
        IOException error = assertThrows(IOException.class, TitleConfigLoader::reload);
        assertTrue(error.getMessage().startsWith("custom_titles.json: Title entry 0"), error.getMessage());
        assertEquals(10, TitleRegistry.getInstance().size());
        assertEquals(15, TitleConfig.SERVER.combatLockSeconds.get());

        // Id 1 replaces an existing title and id 50 adds one, giving 10 + 1 = 11. The aura "auto"
        // with rarity "supreme" becomes "lightning_supreme".
        Files.writeString(TITLES.resolve("custom_titles.json"),
                "{\"titles\": [{\"id\": 1, \"name\": \"Renamed\", \"aura\": \"auto\", \"rarity\": \"supreme\"}, {\"id\": 50, \"name\": \"New\"}]}");
        TitleConfigLoader.reload();
        assertEquals(11, TitleRegistry.getInstance().size());
        assertEquals("Renamed", TitleRegistry.getInstance().getTitle(1).getName());
        assertEquals("lightning_supreme", TitleRegistry.getInstance().getTitle(1).getAuraEffect());
        // The TOML change blocked earlier takes effect through this successful title reload.
        assertEquals(30, TitleConfig.SERVER.combatLockSeconds.get());
    }

    @Test
    void unknownAuraIsAnError() throws IOException {
        // "fire" is not a known aura, so the reload throws instead of skipping the entry.
        Files.writeString(TITLES.resolve("custom_titles.json"), "{\"titles\": [{\"id\": 60, \"name\": \"X\", \"aura\": \"fire\"}]}");
        assertThrows(IOException.class, TitleConfigLoader::reload);
    }

    @Test
    void readerReportsTheFailingEntryAndMigratesOldCommands() throws IOException {
        Path file = tomlDir.resolve("titles.json");
        // The third entry has no "id", so the parser throws, and the error reports it as entry
        // index 2.
        Files.writeString(file, "{\"titles\": [{\"id\": 1}, {\"id\": 2}, {\"oops\": 3}]}");
        IOException error = assertThrows(IOException.class, () -> TitleReloadReader.readTitles(file,
                obj -> obj.get("id").getAsInt()));
        assertTrue(error.getMessage().startsWith("titles.json: Title entry 2: "), error.getMessage());
        Files.writeString(file, "{\"titles\": [{\"id\": 1}]}");
        assertEquals(List.of(1), TitleReloadReader.readTitles(file, obj -> obj.get("id").getAsInt()));
        // Only the whole command word is rewritten: "/solstitle" becomes "/sol titlesystem" while
        // "/solstitlex" stays as it was.
        assertEquals("Use /sol titlesystem check, not /solstitlex", TitleReloadReader.migrateCommandText("Use /solstitle check, not /solstitlex"));
    }
}
