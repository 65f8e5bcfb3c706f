/*
 * Tests the combat lock on a random UUID: it is off at first, on after markCombat, it survives
 * cleanup while still active, and it ends on clearCombat. The common config is loaded into a
 * temporary directory first so the tracker can read its lock length.
 */
package com.pelnera.titlesystem.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnera.titlesystem.config.TitleConfig;

import java.nio.file.Path;
import java.util.UUID;

import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CombatTrackerTest {
    @TempDir
    static Path configDir;

    @BeforeAll
    static void loadConfig() {
        // Without loading this spec, the tracker would have no configured lock seconds to read.
        ModConfig.load(TitleConfig.COMMON_SPEC, "solstitlesystem-common.toml", configDir);
    }

    @Test
    void combatLocksForTheConfiguredSecondsRoundedUp() {
        UUID fighter = UUID.randomUUID();
        assertFalse(CombatTracker.isInCombat(fighter));
        assertEquals(0, CombatTracker.getRemainingCombatSeconds(fighter));
        CombatTracker.markCombat(fighter);
        assertTrue(CombatTracker.isInCombat(fighter));
        // 15 seconds by default; a part second still counts as a whole one.
        int remaining = CombatTracker.getRemainingCombatSeconds(fighter);
        // Either 15 or 14 is accepted because time passes between markCombat and the read, and
        // part seconds round up.
        assertTrue(remaining == 15 || remaining == 14, "remaining " + remaining);
        // cleanup keeps an entry whose lock has not run out, and clearCombat ends it at once.
        CombatTracker.cleanup();
        assertTrue(CombatTracker.isInCombat(fighter));
        CombatTracker.clearCombat(fighter);
        assertFalse(CombatTracker.isInCombat(fighter));
    }
}
